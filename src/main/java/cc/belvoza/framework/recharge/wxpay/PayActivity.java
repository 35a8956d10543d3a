/*
 * pay stores the callback in a static field and checks that the plugin package is installed. If it
 * is, pay starts this activity with the order info. onCreate starts the plugin's launch intent
 * with the same extra and waits for a result. onActivityResult reports 0 for RESULT_OK and 1 for
 * anything else, then finishes. Only one callback is held at a time, so a second pay call replaces
 * the first caller's callback.
 */
package cc.belvoza.framework.recharge.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.utils.ComUtil;

/**
 * Starts the WeChat pay plugin app with the order info and reports its result through the
 * callback given to pay(): 0 on RESULT_OK, otherwise 1.
 */
public class PayActivity extends Activity {

    public static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxpay";
    public static final String EXTRA_ORDER_INFO = "orderInfo";
    private static final int REQUEST_PAY = 1;

    private static IPayCallback sCallback;

    public static void pay(Activity activity, String orderInfo, IPayCallback callback) {
        // The callback is stored before the install check, so the not-installed failure is also
        // reported through it.
        sCallback = callback;
        if (!ComUtil.isAppInstalled(activity, PLUGIN_PACKAGE)) {
            JYSLLogUtil.d("wxpay plugin not installed");
            report(1, "wxpay plugin not installed");
            return;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage(PLUGIN_PACKAGE);
        intent.putExtra(EXTRA_ORDER_INFO, getIntent().getStringExtra(EXTRA_ORDER_INFO));
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            report(0, "pay success");
        } else {
            report(1, "pay failed or cancelled");
        }
        finish();
    }

    private static void report(int code, String msg) {
        if (sCallback != null) {
            sCallback.onCallback(code, msg);
        }
    }
}
