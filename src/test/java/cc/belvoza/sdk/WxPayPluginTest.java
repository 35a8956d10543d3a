/*
 * Tests the plugin helpers in checkPluginVersion: version lookup through the package manager,
 * getting the plugin apk from the game's assets or by download, and paying through PayActivity,
 * which launches the plugin for a result. Installed packages and launcher entries are set up
 * through the package manager shadow. Results come back through IPayCallback, whose codes and last
 * message are recorded; 0 means success and 1 failure in the cases shown. External storage is
 * marked mounted before each test, and the copied or downloaded apk is then checked at
 * CheckPlugin.getApkPath().
 */
package cc.belvoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import cc.belvoza.framework.recharge.wxpay.IPayCallback;
import cc.belvoza.framework.recharge.wxpay.JyslPWXPayVersion;
import cc.belvoza.framework.recharge.wxpay.PayActivity;
import cc.belvoza.framework.recharge.wxpay.plugin.CheckPlugin;
import cc.belvoza.framework.recharge.wxpay.plugin.checkPluginVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class WxPayPluginTest extends SdkTestBase {
    /**
     * Package name the helpers look up for the plugin.
     */
    private static final String PLUGIN = "com.baidu.platformsdk.wxpay";

    private final List<Integer> payCodes = new ArrayList<>();
    private String payMsg;
    /**
     * Every code is kept in order, but only the latest message.
     */
    private final IPayCallback callback = (code, msg) -> {
        payCodes.add(code);
        payMsg = msg;
    };

    @Before
    public void mountStorage() {
        // JUnit runs the base class's setup first, so the server and activity already exist here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Adds a package with the given version code so that version lookups find it.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void assertInstallerGotPlugin() {
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks that the installer was asked to open the plugin apk file.
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(CheckPlugin.getApkPath())),
                "application/vnd.android.package-archive").filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    /** getVersion: SDK version 1, plugin's and WeChat's version codes (0 when absent). */
    @Test
    public void getVersionReportsInstalledVersions() {
        JyslPWXPayVersion v = checkPluginVersion.getVersion(activity);
        // Nothing installed yet: the SDK version is 1 and both installed versions read 0.
        assertEquals(List.of(1, 0, 0), List.of(v.getWeiXinPlugInSDKVersion(), v.getWeiXinPlugInVersion(), v.getWeiXinVersion()));
        install(PLUGIN, 3);
        install("com.tencent.mm", 2100);
        v = checkPluginVersion.getVersion(activity);
        assertEquals(List.of(3, 2100), List.of(v.getWeiXinPlugInVersion(), v.getWeiXinVersion()));
    }

    /** updateApk copies a plugin apk the game ships in its assets and hands it to the installer. */
    @Test
    public void updateApkInstallsShippedAsset() throws Exception {
        byte[] apk = {'P', 'K', 1, 2, 3};
        File zip = File.createTempFile("game", ".apk");
        // The entry sits under assets/ in the temp zip, so an AssetManager given this path serves
        // it as the asset named CheckPlugin.APK_FILE_NAME.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + CheckPlugin.APK_FILE_NAME));
            out.write(apk);
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        // The wrapper only swaps the assets; the result is asserted without waiting, so the asset
        // copy finishes within this call.
        checkPluginVersion.updateApk(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, 1, "http://127.0.0.1:" + PORT + "/sdk/none", callback);
        assertEquals(List.of(0), payCodes);
        // The copied file holds the five asset bytes.
        assertEquals(apk.length, new File(CheckPlugin.getApkPath()).length());
        assertInstallerGotPlugin();
    }

    /** updateApk with no shipped asset: a failed download reports 1; a download goes to the installer. */
    @Test
    public void updateApkDownloadsPluginOrReportsError() {
        String base = "http://127.0.0.1:" + PORT + "/sdk/";
        // The first URL fails and reports 1 with a message that contains its path; the second
        // serves the 1024-byte apk and reports 0.
        checkPluginVersion.updateApk(activity, 1, base + "pay?order_id=none", callback);
        waitFor(() -> payCodes.size() == 1);
        assertEquals(Integer.valueOf(1), payCodes.get(0));
        assertTrue(payMsg.contains("/sdk/pay"));
        checkPluginVersion.updateApk(activity, 1, base + "update.apk", callback);
        waitFor(() -> payCodes.size() == 2);
        assertEquals(List.of(1, 0), payCodes);
        assertEquals(1024, new File(CheckPlugin.getApkPath()).length());
        assertInstallerGotPlugin();
    }

    /** startPay: 1 without the plugin; with it, PayActivity runs the plugin and reports RESULT_OK as 0. */
    @Test
    public void startPayRunsPluginAndReportsResult() {
        // No plugin is installed, so failure is reported at once and no activity is started.
        checkPluginVersion.startPay(activity, "order=JY1", callback);
        assertEquals(List.of(1), payCodes);
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(PLUGIN, 3);
        // Registers a launcher entry so that a main/launcher intent limited to the plugin package
        // resolves to PayEntry.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PLUGIN;
        launcher.activityInfo.name = PLUGIN + ".PayEntry";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PLUGIN), launcher);
        checkPluginVersion.startPay(activity, "order=JY1", callback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());

        // setup runs onCreate, which is where PayActivity starts the plugin for a result.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        Intent plugin = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PLUGIN, plugin.getComponent().getPackageName());
        assertEquals("order=JY1", plugin.getStringExtra(PayActivity.EXTRA_ORDER_INFO));
        // RESULT_OK is reported as 0, after the earlier 1, and PayActivity then finishes.
        shadowOf(pay).receiveResult(plugin, Activity.RESULT_OK, null);
        assertEquals(List.of(1, 0), payCodes);
        assertTrue(pay.isFinishing());
    }
}
