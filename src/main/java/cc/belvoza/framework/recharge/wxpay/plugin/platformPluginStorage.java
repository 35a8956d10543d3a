/*
 * File helpers used by the plugin download code: they pick a storage root, copy a bundled asset to
 * a path and launch the package installer on an APK file.
 */
package cc.belvoza.framework.recharge.wxpay.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class platformPluginStorage {


    public static String getStorageRoot() {
        String res = null;
        String externalStorageState = Environment.getExternalStorageState();
        // When external storage is not mounted, the fixed path "/sdcard" is returned instead.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            res = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            res = "/sdcard";
        }
        return res;
    }

    /**
     * 覆盖安装
     */
    public static void installApk(Context context, String apkPath) {
        // ACTION_VIEW with the package-archive MIME type on a file URI asks the system installer
        // to open the APK.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }


    /**
     * 把 assets 中的文件复制到指定路径，成功返回 true
     */
    public static boolean copyAssetToFile(Context context, String assetFilename,
                                          String newfilepathname) {
        InputStream is = null;
        FileOutputStream fos = null;
        // A boxed Boolean, unboxed on return; it becomes true only after the loop copies the whole
        // asset.
        Boolean res = false;
        try {
            is = context.getAssets().open(assetFilename);
            File file = new File(newfilepathname);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            int count = 0;
            byte[] buffer = new byte[1024];
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            // Any exception before this line leaves the result false, because the catch block
            // ignores every Exception.
            res = true;
        } catch (Exception e) {

        } finally {
            // The streams are closed in separate try blocks so one failed close does not leave the
            // other stream open.
            try {
                if (fos != null) fos.close();
            } catch (IOException ex) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
        return res;
    }
}
