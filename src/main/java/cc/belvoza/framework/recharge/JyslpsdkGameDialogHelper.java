/*
 * Static shortcuts that build a new JyslpsdkAlertDailog, set its message, listener and
 * cancel-button visibility, and show it at once. The second shortcut also relabels the confirm
 * button.
 */
package cc.belvoza.framework.recharge;

import android.content.Context;

public class JyslpsdkGameDialogHelper {
    public static void createGameDialog(Context context,String message,boolean cancelShow,JyslpsdkAlertDailog.GameDialogListener listener){
         JyslpsdkAlertDailog dialog = new JyslpsdkAlertDailog(context);
         dialog.setMessage(message);
         dialog.setDialogListener(listener);
         dialog.setCancelButtonShow(cancelShow);
         dialog.show();
    }

    public static void createCustomCancelDialog(Context context,String message,boolean cancelShow,String submitMsg,JyslpsdkAlertDailog.GameDialogListener listener){
    	JyslpsdkAlertDailog dialog = new JyslpsdkAlertDailog(context);
    	dialog.setMessage(message);
    	dialog.setDialogListener(listener);
    	dialog.setCancelButtonShow(cancelShow);
    	// Only the confirm label changes; the cancel button keeps whatever text the layout gives
    	// it.
    	dialog.setCommitButtonMsg(submitMsg);
    	dialog.show();
    }
}
