/*
 * Caches one device id for the request parameters, and names the current network type in Chinese
 * labels.
 */
package cc.belvoza.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {
    /**
     * The id stays empty until initDeviceInfo runs, and mapParam sends whatever is here as
     * device_id.
     */
    private static String sDeviceId = "";

    public static void initDeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null or empty, a random UUID is used instead, so the id differs on
        // each init and each launch.
        sDeviceId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        // Any connected type other than Wi-Fi, such as mobile or Ethernet, gets the mobile network
        // label.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "移动网络";
    }
}
