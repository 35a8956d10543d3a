/*
 * Runs init against a server that reports an update and checks the dialog the SDK shows. With
 * update type 1, the positive button starts UpdateService with the APK URL, and running that
 * service downloads the file and starts the package installer. Type 2 gives the forced dialog
 * instead.
 */
package cc.belvoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cc.belvoza.framework.update.UpdateService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

public class UpdateTest extends SdkTestBase {
    /**
     * Served by the test server; the downloaded file is expected to be 1024 bytes.
     */
    private static final String APK_URL = "http://127.0.0.1:" + PORT + "/sdk/update.apk";

    @Override
    protected SdkServer createServer() {
        // Update type 1 for every test here; the forced test swaps in a type 2 server.
        return new SdkServer(PORT, 1, APK_URL, "");
    }

    /** Update: the optional dialog's "现在更新" starts UpdateService, which downloads and installs. */
    @Test
    public void optionalUpdateDownloadsAndInstalls() {
        initSdk();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本是否更新？", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("移动网络"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work so that the click's startService is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(APK_URL, start.getStringExtra("downurl"));
        assertEquals("JyslSDK", start.getStringExtra("app_name"));

        // Builds the service from the recorded intent and gives it one start command; the wait
        // runs the looper until the install activity is started.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1024, new File(install.getData().getPath()).length());
    }

    /** Update: type 2 from the server shows the forced update dialog. */
    @Test
    public void forcedUpdateShowsForcedDialog() {
        // The first server is stopped before the type 2 one starts, since both bind the same PORT.
        server.stop();
        server = new SdkServer(PORT, 2, APK_URL, "");
        server.start();
        initSdk();
        assertEquals("游戏强制更新！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
