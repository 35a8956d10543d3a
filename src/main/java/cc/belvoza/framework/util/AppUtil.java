/*
 * Holds the SDK's config folder path on shared external storage, and writes a string as a UTF-8
 * file to any path given.
 */
package cc.belvoza.framework.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtil {
    /**
     * The path is built once, when the class loads, from the primary external storage root, and it
     * ends in a slash so a file name can be appended.
     */
    public static final String CONFIG_PATH = Environment.getExternalStorageDirectory().getPath() + "/jyslgame/config/";

    /**
     * Writes data to path, making its folder first; name only labels the log line.
     */
    public static void saveLocalConfigData(String path, String name, String data) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data.getBytes("UTF-8"));
            out.close();
            JYSLLogUtil.d("saveLocalConfigData " + name + " -> " + path);
        } catch (IOException e) {
            JYSLLogUtil.e("saveLocalConfigData " + name + " error:" + e.getMessage());
        }
    }
}
