package cc.belvoza.framework.util;

import android.app.Activity;
import android.text.TextUtils;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.recharge.JyslpsdkGameDialogHelper;

import org.json.JSONObject;

/**
 * Asks the server for the logged-in user's message on each onResume and shows it in the game
 * dialog. stop() and every new request bump the generation, so an older reply is dropped.
 */
public class MessageService {

    private static int generation = 0;

    public static void getConnet(final Activity activity) {
        final int myGeneration = ++generation;
        if (!JyslSDKConfig.getInstance().isLogin()) {
            return;
        }
        JYSLHttpUtil.getMessage(JyslSDKConfig.sUid, new JYSLHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (myGeneration != generation) {
                    JYSLLogUtil.d("MessageService", "stale reply dropped");
                    return;
                }
                String message = data.optString("message", "");
                if (!TextUtils.isEmpty(message)) {
                    JyslpsdkGameDialogHelper.createGameDialog(activity, message, false, null);
                }
            }

            @Override
            public void onFaile(String error_msg) {
                JYSLLogUtil.e("getMessage failed:" + error_msg);
            }
        });
    }

    public static void stop(Activity activity) {
        generation++;
    }
}
