/*
 * Launches another app by package name. If ComUtil reports WX_PACKAGE installed, execute starts
 * that package's launch intent from the given activity. Otherwise it logs, shows a short toast and
 * returns.
 */
package cc.belvoza.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.utils.ComUtil;

/**
 * WeChat entry: opens WeChat when it is installed, otherwise says it is missing.
 */
public class JyslWxEntry {

    private static final String WX_PACKAGE = "com.tencent.mm";

    private static JyslWxEntry instance;

    private JyslWxEntry() {
    }

    public static JyslWxEntry getInstance() {
        if (instance == null) {
            instance = new JyslWxEntry();
        }
        return instance;
    }

    public void execute(Activity activity) {
        if (!ComUtil.isAppInstalled(activity, WX_PACKAGE)) {
            JYSLLogUtil.d("WeChat not installed");
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // The intent comes from the package manager's launch intent for the package, so the app
        // opens at its launcher screen.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
        activity.startActivity(intent);
    }
}
