package cc.belvoza.framework.callback;

import org.json.JSONObject;

/**
 * Holds the listener that handles the server's answer to an order check.
 */
public class JyslCheckOrderIdCallback {
    private static onCheckOrderListener checkOrderListener;

    public static onCheckOrderListener getCheckOrderListener() {
        return checkOrderListener;
    }

    public static void setCheckOrderListener(onCheckOrderListener listener) {
        checkOrderListener = listener;
    }

    public interface onCheckOrderListener {
        void onFinished(int status, String extension, JSONObject jsobj);
    }
}
