package cc.belvoza.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a marker for each SDK call the game made, and logs it.
 */
public class PlatformUntilTest {
    private static PlatformUntilTest instance;
    private final Map<String, String> data = new HashMap<String, String>();

    public static synchronized PlatformUntilTest getInstance() {
        if (instance == null) {
            instance = new PlatformUntilTest();
        }
        return instance;
    }

    public synchronized void setData(String key, String value) {
        data.put(key, value);
        JYSLLogUtil.d("PlatformUntilTest", key + " = " + value);
    }
}
