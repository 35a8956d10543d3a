/*
 * Sends debug and error lines to Logcat under one fixed tag. The two-argument d puts its own tag
 * in front of the message.
 */
package cc.belvoza.framework.util;

import android.util.Log;

public class JYSLLogUtil {
    private static final String TAG = "JYSLSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
