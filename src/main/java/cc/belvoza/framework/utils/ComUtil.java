package cc.belvoza.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ComUtil {

    /**
     * True when the package is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
