package cc.belvoza.framework.callback;

import org.json.JSONObject;

/**
 * Results reported to the game: 1 login ok {uid, account, token}, 2 login failed {error_msg},
 * 3 logged out, 9 paid {uid, account, cpOrderNo, orderNo, amount, extension}, 10 pay failed
 * {error_msg}, 14 login cancelled.
 */
public interface JyslResultCallback {
    void onResult(int code, JSONObject msg);
}
