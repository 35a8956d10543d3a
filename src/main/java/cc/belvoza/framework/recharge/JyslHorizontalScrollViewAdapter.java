package cc.belvoza.framework.recharge;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows for the landscape scroller; the same rows as the portrait list.
 */
public class JyslHorizontalScrollViewAdapter extends JyslPortraitAdapter {

    public JyslHorizontalScrollViewAdapter(Context context, ArrayList<String> payList) {
        super(context, payList);
    }
}
