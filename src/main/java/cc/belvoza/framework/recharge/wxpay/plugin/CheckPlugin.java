/*
 * Downloads an APK from a URL to a fixed file on external storage in a background AsyncTask. It
 * then reports the result to an IPayCallback and, on success, opens the system installer.
 * chooseExecute builds the target path with getApkPath, which also creates the two parent
 * directories, then starts a pluginTask. doInBackground does the HTTP transfer off the main thread
 * and onPostExecute reports back on the main thread. Before each download, configureProxy may
 * store an HTTP proxy on the outer instance, and the connection goes through that proxy whenever
 * one is set.
 */
package cc.belvoza.framework.recharge.wxpay.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import cc.belvoza.framework.recharge.wxpay.IPayCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载微信支付插件 apk 到本地存储
 */
@SuppressLint("NewApi")
public class CheckPlugin {

    public final static String APK_FILE_NAME = "bdpwxpayplugin.apk";
    private static final String PLUGIN_SDK_PACKAGE = "com.baidu.plaformsdk";
    private static final String CHANNEL_DIR = "wxpay";
    /**
     * Both timeouts are in milliseconds, so 10000 gives ten seconds to connect and ten seconds
     * between reads.
     */
    private int ConnectTimeout = 10000;
    private int ReadTimeout = 10000;
    /**
     * Null means a direct connection; only configureProxy sets it, and it stays set for later
     * tasks started from this instance.
     */
    Proxy proxy = null;
    Context context;

    public CheckPlugin(Context context) {
        this.context = context;
    }


    /**
     * The callback gets 0 on success, or 1 with the exception message on failure; a null callback
     * makes the task skip the download entirely.
     */
    public void chooseExecute(String url, IPayCallback paycallback) {
        String apkFileName = CheckPlugin.getApkPath();
        pluginTask pTask = new pluginTask(context, url, apkFileName, paycallback);
        // From Honeycomb on, plain execute() runs AsyncTasks one at a time on a shared serial
        // executor, so the thread pool lets this download run beside other tasks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            pTask.execute();
        }
    }

    /**
     * 取得本地存放插件 apk 的完整路径
     */
    public static String getApkPath() {
        // The result has the form root/PLUGIN_SDK_PACKAGE/wxpay/bdpwxpayplugin.apk; with the root
        // "/sdcard" the directory level sits directly under /sdcard.
        File rootFile = new File(
                platformPluginStorage.getStorageRoot() + File.separator
                        + PLUGIN_SDK_PACKAGE);
        if (!rootFile.exists()) {
            // mkdir creates one level and its result is ignored, so a failure only shows up later
            // when the download creates the file.
            rootFile.mkdir();
        }
        File channelDirFile = new File(rootFile.getAbsolutePath() + File.separator + CHANNEL_DIR);
        if (!channelDirFile.exists()) {
            channelDirFile.mkdir();
        }
        return channelDirFile.getAbsolutePath() + File.separator
                + APK_FILE_NAME;
    }


    /**
     * mSuccess becomes true only after the whole body is written; mErrorMsg is filled only when an
     * IOException was caught.
     */
    static class DownloadResult {
        boolean mSuccess;
        String mErrorMsg;
    }

    class pluginTask extends AsyncTask<Void, Void, DownloadResult> {


        private Context context;
        private String mUrl;
        private String mApkPath;
        private IPayCallback mCallback;


        public pluginTask(Context context, String url, String apkPath, IPayCallback payCallback) {
            this.context = context;
            mUrl = url;
            mApkPath = apkPath;
            mCallback = payCallback;
        }


        @Override
        protected DownloadResult doInBackground(Void... params) {
            return downloadPlugin(params);
        }


        @Override
        protected void onPostExecute(DownloadResult res) {
            super.onPostExecute(res);
            // With no callback, downloadPlugin returned null, so returning here also avoids
            // reading fields of a null result.
            if (mCallback == null) return;
            mCallback.onCallback(res.mSuccess ? 0 : 1, res.mErrorMsg);
            if (res.mSuccess) {
                // The installer is launched after the callback has already been told the download
                // succeeded.
                platformPluginStorage.installApk(context, mApkPath);
            }
        }

        protected DownloadResult downloadPlugin(Void... params) {
            // Without a callback nobody would learn the outcome, so no download is attempted.
            if (mCallback == null) {
                return null;
            }
            DownloadResult res = new DownloadResult();
            res.mSuccess = false;
            // Runs before the connection opens so that the proxy field reflects the current
            // network.
            configureProxy();
            HttpURLConnection urlConn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(mUrl);
                if (proxy != null) {
                    urlConn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    urlConn = (HttpURLConnection) url.openConnection();
                }
                urlConn.setConnectTimeout(ConnectTimeout);
                urlConn.setReadTimeout(ReadTimeout);
                urlConn.setDoInput(true);
                // For HTTP error statuses getInputStream throws an IOException, which the catch
                // turns into a failure with that message.
                urlConn.connect();
                is = urlConn.getInputStream();

                File file = new File(mApkPath);
                // Any older file is deleted first, so the copy always starts from an empty file.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                int count = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream; a 2500-byte body is written as chunks of 1024,
                // 1024 and 452 bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // The streams are closed before mSuccess is set, so an IOException on close still
                // counts as a failed download.
                fos.close();
                is.close();
                res.mSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                res.mErrorMsg = e.getMessage();
            } finally {
                // Each close has its own try block, so a failure closing one stream does not skip
                // the other stream or the disconnect.
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                if (urlConn != null) urlConn.disconnect();
            }
            return res;
        }


        /**
         * 移动网络下使用系统默认代理
         */
        private void configureProxy() {
            // The outer instance's context is used here, which is the same one chooseExecute
            // passed to the task.
            ConnectivityManager cm = (ConnectivityManager) CheckPlugin.this.context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // Only a mobile connection changes the proxy; on other networks the field keeps its
            // earlier value.
            if (network != null && network.isAvailable()
                    && network.getType() == ConnectivityManager.TYPE_MOBILE) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                // getDefaultHost returns null when no proxy is configured, and the download then
                // goes direct.
                if (proxyHost != null) {
                    InetSocketAddress isa = new InetSocketAddress(proxyHost, port);
                    CheckPlugin.this.proxy = new Proxy(Proxy.Type.HTTP, isa);
                }
            }
        }
    }
}
