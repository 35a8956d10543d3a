/*
 * A process-wide string map, created on first use. Reads and writes lock on the single instance.
 * getData returns the caller's default for any key that is not set, for example "0" for
 * JYSL_PARTNERID.
 */
package cc.belvoza.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's settings by key, as JyslSDKConfig.loadConfig read them.
 */
public class PlatformConfig {
    private static PlatformConfig instance;
    private final Map<String, String> data = new HashMap<String, String>();

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public synchronized String getData(String key, String defaultValue) {
        String value = data.get(key);
        // A key stored with a null value also yields the default.
        return value == null ? defaultValue : value;
    }

    public synchronized void setData(String key, String value) {
        data.put(key, value);
    }
}
