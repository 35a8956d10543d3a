/*
 * A singleton, created on first use, that writes one string value into the named SharedPreferences
 * file with the given mode.
 */
package cc.belvoza.framework.util;

import android.content.Context;

public class SharePreferencesHelper {
    private static SharePreferencesHelper instance;

    public static synchronized SharePreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharePreferencesHelper();
        }
        return instance;
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        // commit writes synchronously and returns whether it succeeded, but the result is dropped
        // here.
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).commit();
    }
}
