/*
 * Static helpers that read installed version codes, start payment and get the plugin APK onto the
 * device. getVersion combines a fixed SDK version of 1 with the version codes of two installed
 * packages, where 0 means the package is not installed. updateApk tries the APK bundled in assets
 * when the given version is 1 or less, and downloads from the URL through CheckPlugin otherwise or
 * when copying the asset fails.
 */
package cc.belvoza.framework.recharge.wxpay.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.belvoza.framework.recharge.wxpay.IPayCallback;
import cc.belvoza.framework.recharge.wxpay.JyslPWXPayVersion;
import cc.belvoza.framework.recharge.wxpay.PayActivity;

public class checkPluginVersion {
    public static JyslPWXPayVersion getVersion(Context context) {
        JyslPWXPayVersion version = new JyslPWXPayVersion();
        version.setWeiXinPlugInSDKVersion(1);
        // Both lookups return 0 when the package is missing, because NameNotFoundException is
        // caught.
        version.setWeiXinPlugInVersion(getPluginVersionCode(context));
        version.setWeiXinVersion(getWXVersionCode(context));
        return version;
    }

    private static int getPluginVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Flags of 0 request only basic package info, which is enough to read versionCode.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "com.baidu.platformsdk.wxpay", 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static int getWXVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "com.tencent.mm", 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static void startPay(Activity activity, String orderInfo, IPayCallback callback) {
        PayActivity.pay(activity, orderInfo, callback);
    }

    public static void updateApk(Context context, int version, String url, IPayCallback paycallback) {
        // For example, version 1 tries the bundled asset first, while version 2 goes straight to
        // the download.
        if (version <= 1) {
            String apkFileName = CheckPlugin.getApkPath();
            if (platformPluginStorage.copyAssetToFile(context, CheckPlugin.APK_FILE_NAME, apkFileName)) {
                platformPluginStorage.installApk(context, apkFileName);
                if (paycallback != null)
                    paycallback.onCallback(0, "installing local apk.");
                return;
            }
        }
        CheckPlugin checkPlugin = new CheckPlugin(context);
        checkPlugin.chooseExecute(url, paycallback);
    }
}
