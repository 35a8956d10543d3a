package cc.belvoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.callback.JyslResultCallback;
import cc.belvoza.framework.util.checkOrderId;
import cc.belvoza.openapi.JyslSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

/**
 * Runs each test as a game would: JyslApplication (from the manifest) has started the SDK, a game
 * activity is up with the result callback set, and the stand-in server answers on the port that
 * jysl_config.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final int PORT = 18765;

    protected SdkServer server;
    protected Activity activity;
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<JSONObject> messages = new ArrayList<>();

    /** The server's update type and URL; tests of the update override these. */
    protected SdkServer createServer() {
        return new SdkServer(PORT, 0, "", "");
    }

    @Before
    public void setUpGame() throws Exception {
        // The SDK's singletons outlive one test; its 2 s call throttles and login are reset.
        for (String name : new String[]{"mLastInitTime", "mLastLoginTime", "mLastLogoutTime", "mLastPayTime"}) {
            setField(JyslSDK.getInstance(), JyslSDK.class, name, 0L);
        }
        setField(null, checkOrderId.class, "mLastCheckOrderTime", 0L);
        JyslSDKConfig.sUid = null;
        JyslSDKConfig.sToken = null;
        JyslSDKConfig.CustomQQ = "";
        JyslSDKConfig.isCpExitGame = false;
        server = createServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setResultCallback(new JyslResultCallback() {
            @Override
            public void onResult(int code, JSONObject msg) {
                codes.add(code);
                messages.add(msg);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets in-flight requests finish without expecting a change. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** init as the game calls it, waiting for the server's reply. */
    protected void initSdk() {
        JyslSDK.getInstance().init(activity);
        waitFor(() -> !JyslSDKConfig.CustomQQ.isEmpty());
    }

    /** Opens the SDK's login dialog, fills it in and taps 登录, as a player does. */
    protected AlertDialog submitLogin(String account, String password) {
        JyslSDK.getInstance().login();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(account);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Logs in and waits for the result code 1. */
    protected void login(String account, String password) {
        int before = codes.size();
        submitLogin(account, password);
        waitFor(() -> codes.size() > before);
        assertEquals(Integer.valueOf(1), codes.get(codes.size() - 1));
    }

    private static void setField(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
