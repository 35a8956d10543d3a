/*
 * Singleton whose event methods all route through the private log helper. That helper builds one
 * debug line under the tag JYSLStatistics and formats the arguments with Arrays.toString. The
 * lifecycle hooks pass no values. The payment and game hooks pass their order ids, pay type,
 * currency, amounts and role.
 */
package cc.belvoza.framework.plugin;

import android.app.Activity;
import android.os.Bundle;

import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.bean.JyslRoleParam;
import cc.belvoza.framework.util.JYSLLogUtil;

import java.util.Arrays;

/**
 * Statistics hooks. No statistics SDK is bundled, so each event is one log line naming the event
 * and its values.
 */
public class JYSLStatistics {
    private static JYSLStatistics instance;

    /**
     * Lazily creates the one instance under the class lock.
     */
    public static synchronized JYSLStatistics getInstance() {
        if (instance == null) {
            instance = new JYSLStatistics();
        }
        return instance;
    }

    /**
     * Varargs are joined by Arrays.toString, so log("setEvent", "x") writes "setEvent [x]" and a
     * call with no values writes, for example, "onStart []". Objects appear through their
     * toString, and a null appears as "null".
     */
    private void log(String event, Object... values) {
        JYSLLogUtil.d("JYSLStatistics", event + " " + Arrays.toString(values));
    }

    public void init(Activity activity) {
        log("init", activity);
    }

    public void initStatisticsSDK(Activity activity) {
        log("initStatisticsSDK", activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        log("onCreate");
    }

    public void onStart() {
        log("onStart");
    }

    public void onPause() {
        log("onPause");
    }

    public void onResume() {
        log("onResume");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void setEvent(String event) {
        log("setEvent", event);
    }

    public void setGameEvent(JyslRoleParam role, String event) {
        log("setGameEvent", role, event);
    }

    /**
     * Logs its four arguments in order, for example "setPaymentStart [A1, card, CNY, 6.0]".
     */
    public void setPaymentStart(String orderId, String payType, String currency, float price) {
        log("setPaymentStart", orderId, payType, currency, price);
    }

    public void setGamePaymentStart(JyslRoleParam role, JyslPayParam payParam, String orderId, String payType,
                                    String currency, float price, float virtualCurrency, String productName, int count) {
        log("setGamePaymentStart", role, orderId, payType, currency, price, virtualCurrency, productName, count);
    }

    public void setPayment(String orderId, String payType, String currency, float price) {
        log("setPayment", orderId, payType, currency, price);
    }

    public void setGamePayment(JyslRoleParam role, JyslPayParam payParam, String orderId, String payType,
                               String currency, float price, float virtualCurrency, String productName, int count) {
        // The role appears through JyslRoleParam.toString and the floats in Java's float format,
        // so 6f shows as 6.0.
        log("setGamePayment", role, orderId, payType, currency, price, virtualCurrency, productName, count);
    }
}
