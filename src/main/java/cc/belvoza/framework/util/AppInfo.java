/*
 * isNetworkAvailable is true only when an active network exists and is connected. getAppName reads
 * the application label through the xUtils global context, which xUtils must have set up before
 * the call.
 */
package cc.belvoza.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.xutils.x;

public class AppInfo {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppName() {
        Context app = x.app();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }
}
