/*
 * Checks what the SDK sets up at start-up and what its smaller calls do, each test starting from
 * the state SdkTestBase prepares. Config values and endpoint URLs come from the properties, and
 * the shared HTTP client's cache header rewrite is checked through reflection. Init is run with no
 * network, with an empty game id and normally, where it stores the server's config and prunes
 * day-old orders. Role calls, the timed splash and request signing follow. The signing tests
 * rebuild the expected MD5 themselves from sorted pairs and a key, so any change to pair order,
 * separators or excluded keys fails here.
 */
package cc.belvoza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.bean.JyslRoleParam;
import cc.belvoza.framework.httputil.OkHttpUtils;
import cc.belvoza.framework.util.AppUtil;
import cc.belvoza.framework.util.JYSLHttpApi;
import cc.belvoza.framework.util.PlatformConfig;
import cc.belvoza.framework.util.checkOrderId;
import cc.belvoza.framework.util.jyslHttp;
import cc.belvoza.openapi.JyslSDK;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends SdkTestBase {
    /**
     * One shared instance; SdkTestBase resets its call throttles and login before each test.
     */
    private final JyslSDK sdk = JyslSDK.getInstance();

    /**
     * Text of the most recent AlertDialog, which is where the SDK's warnings are read from.
     */
    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static JyslRoleParam role(String name, int level) {
        JyslRoleParam role = new JyslRoleParam();
        role.setServerId("s1");
        role.setRoleName(name);
        role.setRoleLevel(level);
        return role;
    }

    /** Start-up: config loaded, URLs built, start time set, HTTP client rewrites Cache-Control to 600 s. */
    @Test
    public void applicationStartsTheSdk() throws Exception {
        // Comparing arrays reports the index of the first mismatch; the expected values are the
        // ones the config properties set.
        assertArrayEquals(new String[]{"1001", "example_secret_key", "1", "10", "0", "cc.belvoza.framework"},
                new String[]{sdk.getGameId(), sdk.getGameKey(), sdk.getSdkPartnerid(), sdk.getChannelId(),
                        sdk.getSubChannelId(), sdk.getGamePkg()});
        // Each URL is the configured host with this test's PORT plus a fixed path, so a port
        // change in the properties breaks both.
        assertEquals("http://127.0.0.1:" + PORT + "/sdk/init", jyslHttp.SDK_INIT);
        assertEquals("http://127.0.0.1:" + PORT + "/sdk/ordercheck", jyslHttp.SDK_ORDERCHECK);
        assertTrue(sdk.getmInitTime() > 0);

        // The client is private and static, so reflection reads it; the request goes through the
        // client's interceptors, and the response must carry max-age=600, that is 600 seconds.
        Field field = OkHttpUtils.class.getDeclaredField("sClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        Request request = new Request.Builder().url("http://127.0.0.1:" + PORT + "/sdk/update.apk").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("max-age=600", response.header("Cache-Control"));
        }
    }

    /** Init without a network shows the settings dialog. */
    @Test
    public void initWithoutNetworkAsksForSettings() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.init(activity);
        assertEquals("网络未连接,请设置网络", latestMessage());
        // The wait shows that init still reaches the server after the dialog, and it lets that
        // reply land before the next test.
        waitFor(() -> !JyslSDKConfig.CustomQQ.isEmpty());
    }

    /** Init with an empty game id shows the GameId dialog and stops there. */
    @Test
    public void initWithoutGameIdStops() {
        // Cleared so that this call, not the earlier start-up, decides the done state checked
        // below.
        JyslSDKConfig.sInitDone = false;
        PlatformConfig.getInstance().setData("JYSL_GAMEID", "");
        try {
            sdk.init(activity);
            assertTrue(latestMessage().contains("GameId为空"));
            // Gives any request time to finish; CustomQQ staying empty shows that no init reply
            // was stored.
            settle();
            assertFalse(sdk.isInit());
            assertEquals("", JyslSDKConfig.CustomQQ);
        } finally {
            // PlatformConfig outlives the test, so the game id is restored even when an assertion
            // fails.
            PlatformConfig.getInstance().setData("JYSL_GAMEID", "1001");
        }
    }

    /** Init: marked done, server config stored, floating-window file written, day-old orders removed. */
    @Test
    public void initReadsServerConfigAndCleansOrders() throws Exception {
        // The file name holds the game id and the package; deleting it first proves that init
        // writes it.
        File cfg = new File(AppUtil.CONFIG_PATH + "jyslfloating_window1001cc.belvoza.framework.cfg");
        cfg.delete();
        JyslPayParam old = new JyslPayParam();
        old.setOrderID("old");
        // 25 hours old, past one day, while fresh is about 0 h old, so only old should be removed
        // by init.
        old.setCreteTime(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        checkOrderId.addOrderId(activity, "old", old);
        JyslPayParam fresh = new JyslPayParam();
        fresh.setOrderID("fresh");
        fresh.setCreteTime(System.currentTimeMillis());
        checkOrderId.addOrderId(activity, "fresh", fresh);

        initSdk();

        assertTrue(sdk.isInit());
        assertEquals("http://127.0.0.1:" + PORT + "/license", JyslSDKConfig.license_url);
        assertEquals("400-000-0000", JyslSDKConfig.CustomQQ);
        assertEquals("{}", new String(Files.readAllBytes(cfg.toPath()), "UTF-8"));
        assertEquals("", checkOrderId.queryOrderId(activity, "old").getOrderID());
        assertEquals("fresh", checkOrderId.queryOrderId(activity, "fresh").getOrderID());
    }

    /** Roles: create, enter and levels divisible by 5 are reported; the role info is kept. */
    @Test
    public void roleCallsReportToServer() {
        JyslRoleParam created = role("hero", 1);
        JyslRoleParam entered = role("hero", 3);
        JyslRoleParam level7 = role("hero", 7);
        JyslRoleParam level10 = role("hero", 10);
        // Of the two level-ups only 10 is a multiple of 5 (7 % 5 = 2, 10 % 5 = 0), so three
        // reports are expected, not four.
        sdk.createRole(created);
        sdk.enterGame(entered);
        sdk.roleUpLevel(level7);
        sdk.roleUpLevel(level10);
        // Reports arrive asynchronously and in any order, hence the set comparison; settle gives a
        // level-7 report, if one were sent, time to arrive before the exact count of 3 is checked.
        waitFor(() -> server.roleReports().size() >= 3);
        settle();
        assertEquals(new HashSet<>(Arrays.asList("create:hero:1", "enter:hero:3", "levelup:hero:10")),
                new HashSet<>(server.roleReports()));
        assertEquals(3, server.roleReports().size());
        assertSame(created, JyslSDKConfig.onCreateRoleInfo);
        assertSame(level10, JyslSDKConfig.onLevelUpRoleInfo);
        // The level-up call also replaces the stored enter role, so both fields hold level10.
        assertSame(level10, JyslSDKConfig.onEnterRoleInfo);
    }

    /** showLogo: the splash covers the game for the given time, then goes and the callback runs. */
    @Test
    public void showLogoShowsSplashThenCallsBack() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        AtomicBoolean finished = new AtomicBoolean();
        sdk.showLogo(activity, 3000, () -> finished.set(true));

        // The splash is appended after the children that were already there, so it sits at index
        // before.
        ImageView splash = (ImageView) content.getChildAt(before);
        assertNotNull(splash.getDrawable());
        // At 2900 of the 3000 ms the callback has not run and the splash is still shown; the last
        // 100 ms removes it and runs the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(finished.get());
        assertEquals(before + 1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(finished.get());
        assertEquals(before, content.getChildCount());
    }

    /** JYSLHttpApi.send: the request goes out with the chosen method, sign_key replaced by the computed sign. */
    @Test
    public void sendUsesMethodAndSignsWithoutSignKey() throws Exception {
        String[] seen = new String[2];
        // Port 0 lets the OS pick a free port; the handler records the method and raw query, then
        // answers a JSON state of 1.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            seen[0] = ex.getRequestMethod();
            seen[1] = ex.getRequestURI().getRawQuery();
            byte[] body = "{\"state\":1}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("a", "1");
            params.put("sign_key", "K");
            List<JSONObject> replies = new ArrayList<>();
            new JYSLHttpApi().send(JYSLHttpApi.ProxySdkHttpMethod.GET,
                    "http://127.0.0.1:" + echo.getAddress().getPort() + "/x", params, replies::add);
            waitFor(() -> !replies.isEmpty());
            // Expected sign: MD5 of "a=1" followed directly by K, the sign_key value; sign_key is
            // left out of the query and sign is added in its place.
            byte[] md5 = MessageDigest.getInstance("MD5").digest("a=1K".getBytes("UTF-8"));
            assertEquals("GET", seen[0]);
            // %032x prints the digest as 32 hex digits, keeping leading zeros; pairs are compared
            // as a set because their order is not fixed.
            assertEquals(new HashSet<>(Arrays.asList("a=1", "sign=" + String.format("%032x", new BigInteger(1, md5)))),
                    new HashSet<>(Arrays.asList(seen[1].split("&"))));
            assertEquals(1, replies.get(0).getInt("state"));
        } finally {
            echo.stop(0);
        }
    }

    /** createSign: MD5 of the sorted k=v pairs without sign, joined by '&', then the secret key. */
    @Test
    public void createSignSignsSortedPairsWithSecretKey() throws Exception {
        // The sign entry is left out and the rest are sorted, so a comes before b although b was
        // put first; they are joined as "a=1&b=2" and the game key from the config is appended
        // before hashing.
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "x");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a=1&b=2example_secret_key".getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), jyslHttp.createSign("UTF-8", params));
    }
}
