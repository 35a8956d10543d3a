/*
 * Ties a game activity to the JyslSDK singleton. onCreate installs a result callback that prints
 * every code and message, then calls init, the SDK's onCreate and login, in that order. Each other
 * lifecycle method does the same two steps: it calls super first and then the SDK method of the
 * same name with the same arguments. This covers onNewIntent, onActivityResult,
 * onSaveInstanceState and onConfigurationChanged too. Back presses go to the SDK before any
 * default handling.
 */
package cc.belvoza.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.belvoza.framework.callback.JyslResultCallback;
import cc.belvoza.openapi.JyslSDK;

import org.json.JSONObject;

/**
 * The host's part of a game: sets the result callback, starts the SDK, forwards its lifecycle and
 * back key, and logs in. Its Application is JyslApplication (see the manifest).
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is set before init and login so that the results they report already have a
        // receiver, such as login success (1) or cancel (14).
        JyslSDK.getInstance().setResultCallback(new JyslResultCallback() {
            @Override
            public void onResult(int code, JSONObject msg) {
                // msg can be null, as it is for logout (3) and cancel (14); string concatenation
                // then prints "null".
                System.out.println("SDK result: " + code + " " + msg);
            }
        });
        // init receives this activity and runs before the SDK's own onCreate and before login.
        JyslSDK.getInstance().init(this);
        JyslSDK.getInstance().onCreate(savedInstanceState);
        JyslSDK.getInstance().login();
    }

    @Override
    protected void onStart() {
        super.onStart();
        JyslSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JyslSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JyslSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JyslSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JyslSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JyslSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JyslSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JyslSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JyslSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JyslSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // A true return means the SDK consumed the key, so super is skipped and Activity's default
        // back handling does not finish the activity.
        if (!JyslSDK.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
