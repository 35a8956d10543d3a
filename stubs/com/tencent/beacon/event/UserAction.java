// Stand-in for Tencent Beacon analytics (UserAction), which is not served here:
// keeps the app key and logs one line; no network.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

public class UserAction {

    private static String sAppKey;

    public static void setAppkey(String appKey) {
        sAppKey = appKey;
    }

    public static boolean initUserAction(Context context) {
        Log.d("UserAction", "beacon stand-in init, appkey=" + sAppKey);
        return true;
    }
}
