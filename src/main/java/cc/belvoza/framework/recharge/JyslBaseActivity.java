package cc.belvoza.framework.recharge;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the pay dialogs; keeps the context they were built with.
 */
public class JyslBaseActivity extends Dialog {

    protected Context mContext;

    public JyslBaseActivity(Context context) {
        super(context);
        mContext = context;
    }

    public JyslBaseActivity(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
}
