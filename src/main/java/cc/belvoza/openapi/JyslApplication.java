package cc.belvoza.openapi;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application extends this one, so the SDK loads its config and installs its HTTP
 * client before any activity starts.
 */
public class JyslApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        JyslSDK.getInstance().attachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JyslSDK.getInstance().applicationOnCreate(this, this);
    }
}
