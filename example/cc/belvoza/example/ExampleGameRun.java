/*
 * Runs the example game inside a Robolectric test. It starts an SdkServer on port 18765 and builds
 * ExampleGameActivity through setup. It then pumps the main looper until JyslSDKConfig.CustomQQ is
 * non-empty or 15 seconds pass. Finally it prints the init state, CustomQQ, license_url and the
 * newest alert dialog's title and button labels. It asserts nothing, and the server is stopped in
 * finally.
 */
package cc.belvoza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.openapi.JyslSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

/**
 * Starts the example game under Robolectric (the Android host here) against the stand-in SDK
 * server on 127.0.0.1:18765, and prints what the SDK showed and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(18765, 0, "", "");
        server.start();
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            long end = System.currentTimeMillis() + 15000;
            // Each round runs the queued main-thread work and then sleeps 20 ms so that replies
            // from other threads can land. The loop ends as soon as CustomQQ is filled, and
            // otherwise after 15000 ms, which is at most about 750 rounds.
            while (JyslSDKConfig.CustomQQ.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("init: " + (JyslSDK.getInstance().isInit() ? "done" : "not done")
                    + ", service number from the server: " + JyslSDKConfig.CustomQQ
                    + ", license_url: " + JyslSDKConfig.license_url);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The isShowing check comes first because the button lookups need a dialog that has
            // already been shown.
            System.out.println("SDK shows: " + (dialog != null && dialog.isShowing()
                    ? "dialog \"" + shadowOf(dialog).getTitle() + "\" with buttons \""
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\" / \""
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "\""
                    : "no dialog"));
        } finally {
            // Runs even when setup or the polling throws.
            server.stop();
        }
    }
}
