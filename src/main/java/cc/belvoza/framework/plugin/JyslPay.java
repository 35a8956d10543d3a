/*
 * Turns a JyslPayParam into a server order and opens the pay channel dialog for it. pay first
 * requires a logged-in user and then calls JYSLHttpUtil.createOrder. On success it copies the
 * order id into the param and passes the pay_type array and the param to JyslPayChannelList and
 * JyslRechargeSelectActivity through static setters. It then shows a new dialog on the SDK's
 * current activity. A failure reaches the game as result code 10 with error_msg. onResume,
 * forwarded from JyslUser.onResume, is passed on to the last dialog.
 */
package cc.belvoza.framework.plugin;

import android.app.Activity;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.recharge.JyslPayChannelList;
import cc.belvoza.framework.recharge.JyslRechargeSelectActivity;
import cc.belvoza.framework.util.JYSLHttpUtil;
import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.util.checkOrderId;
import cc.belvoza.openapi.JyslSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay plugin: asks the server for an order and shows the channel dialog for it.
 */
public class JyslPay {

    private static JyslPay instance;

    // The last channel dialog shown; its onResume checks the stored orders.
    private JyslRechargeSelectActivity mSelectDialog;

    private JyslPay() {
    }

    public static JyslPay getInstance() {
        if (instance == null) {
            instance = new JyslPay();
        }
        return instance;
    }

    /**
     * Registers the listener that handles the order-check replies.
     */
    public void init() {
        checkOrderId.registerCheckOrderListener();
    }

    public void pay(final JyslPayParam param) {
        // isLogin needs both sUid and sToken, so after logout no order request is sent.
        if (!JyslSDKConfig.getInstance().isLogin()) {
            payFailed("请先登录");
            return;
        }
        JYSLHttpUtil.createOrder(JyslSDKConfig.sUid, param, new JYSLHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JYSLLogUtil.d("createOrder :" + data.toString());
                // optString yields "" when the reply has no order_id.
                param.setOrderID(data.optString("order_id"));
                // optJSONArray returns null for a missing or non-array pay_type. initPaylist then
                // builds an empty channel list.
                JyslPayChannelList.setPayTypes(data.optJSONArray("pay_type"));
                // The param is handed over statically, before the dialog below is built.
                JyslRechargeSelectActivity.setJyslPayParam(param);
                Activity activity = JyslSDK.getInstance().getActivity();
                // Each successful order replaces the stored reference, so only the newest dialog
                // receives onResume.
                mSelectDialog = new JyslRechargeSelectActivity(activity);
                mSelectDialog.show();
            }

            @Override
            public void onFaile(String error_msg) {
                payFailed(error_msg);
            }
        });
    }

    public void onResume() {
        if (mSelectDialog != null) {
            mSelectDialog.onResume();
        }
    }

    private void payFailed(String error_msg) {
        JYSLLogUtil.e("pay failed :" + error_msg);
        JSONObject js = new JSONObject();
        try {
            js.put("error_msg", error_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The game's callback is read at this moment, so the one set last receives the code 10
        // with {"error_msg": ...}.
        JyslSDK.getInstance().getResultCallback().onResult(10, js);
    }
}
