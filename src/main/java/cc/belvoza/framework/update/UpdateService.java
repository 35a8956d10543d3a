/*
 * onStartCommand reads the download URL and the file name from the intent extras. A background
 * thread then streams the URL into app_name.apk in the app's external files folder. The result is
 * posted back to the main thread. On success, the file path and the SDK's current activity go to
 * platformPluginStorage.installApk. In either case this start request is stopped. START_NOT_STICKY
 * keeps the system from recreating the service after it is killed while no start is pending.
 */
package cc.belvoza.framework.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cc.belvoza.framework.recharge.wxpay.plugin.platformPluginStorage;
import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.openapi.JyslSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the game's new package (downurl) on a worker thread to a file named after app_name,
 * hands it to the system installer through the game's activity, and stops itself.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("downurl");
        final File apk = new File(getExternalFilesDir(null), intent.getStringExtra("app_name") + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, apk);
                // The outcome is posted to the main looper, so the install step runs on the UI
                // thread that owns the activity.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            platformPluginStorage.installApk(JyslSDK.getInstance().getActivity(), apk.getAbsolutePath());
                        }
                        // stopSelf(startId) stops the service only when this is the most recent
                        // start request, so a newer download that is still running keeps the
                        // service alive.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static boolean download(String url, File file) {
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            JYSLLogUtil.e("UpdateService download error:" + e.getMessage());
            return false;
        }
    }
}
