/*
 * Holds the SDK's configuration and session state in public static fields, which the rest of the
 * SDK reads and writes directly. loadConfig copies every key of the assets properties file into
 * PlatformConfig and then reads JYSL_GAMEID back out. isLogin and isInit get their answers from
 * those static fields, so the singleton instance carries no state of its own.
 */
package cc.belvoza.framework;

import android.content.Context;
import android.text.TextUtils;

import cc.belvoza.framework.bean.JyslRoleParam;
import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.util.PlatformConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The game's settings (read from the assets file jysl_config.properties) and the state that the
 * SDK keeps between calls: init reply, logged-in user and last reported roles.
 */
public class JyslSDKConfig {
    public static final String CONFIG_FILE = "jysl_config.properties";

    public static String JYSL_GAMEID = "";
    public static String license_url = "";
    /**
     * Read by the customer-service dialog, and polled by ExampleGameRun to know that init has
     * filled it.
     */
    public static String CustomQQ = "";
    public static JSONObject Floating_window;
    public static boolean isCpExitGame = false;

    public static String sUid;
    /**
     * sUid and sToken together decide isLogin; logout clears only sToken.
     */
    public static String sToken;
    public static String sAccount;
    public static String sUserName;
    public static String sServerId;
    public static String sRoleName;

    public static JyslRoleParam onCreateRoleInfo;
    public static JyslRoleParam onEnterRoleInfo;
    public static JyslRoleParam onLevelUpRoleInfo;

    // Set once JyslUser.initChannelSDK has run.
    public static boolean sInitDone = false;

    private static JyslSDKConfig instance;

    /**
     * Lazily creates the one instance under the class lock.
     */
    public static synchronized JyslSDKConfig getInstance() {
        if (instance == null) {
            instance = new JyslSDKConfig();
        }
        return instance;
    }

    public void loadConfig(Context context) {
        Properties properties = new Properties();
        try {
            // A missing or unreadable file is only logged. The loop below then finds no keys, and
            // JYSL_GAMEID takes the default passed to getData.
            InputStream in = context.getAssets().open(CONFIG_FILE);
            // The file is read through a UTF-8 reader because Properties.load on a raw stream
            // decodes ISO-8859-1, which would garble non-Latin values.
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            JYSLLogUtil.e("loadConfig " + CONFIG_FILE + " error:" + e.getMessage());
        }
        for (String key : properties.stringPropertyNames()) {
            // Values are trimmed, so the line "JYSL_GAMEID=1001 " is stored as "1001". A key
            // repeated in the file keeps its last value, as Properties does.
            PlatformConfig.getInstance().setData(key, properties.getProperty(key).trim());
        }
        JYSL_GAMEID = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so both fields must be set and non-empty.
        // After logout sets sToken to "", this returns false.
        return !TextUtils.isEmpty(sUid) && !TextUtils.isEmpty(sToken);
    }

    public boolean isInit() {
        return sInitDone;
    }
}
