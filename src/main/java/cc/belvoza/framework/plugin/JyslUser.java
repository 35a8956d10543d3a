/*
 * The account and customer-service side of the SDK, kept as one lazily created instance. login
 * opens a dialog prefilled from UserDateCacheUtil and checks the typed credentials through
 * JYSLHttpUtil.login. On success it writes uid, token and account into JyslSDKConfig, caches the
 * credentials and reports code 1. Failure reports 2 and cancel reports 14. logout clears the
 * token, removes the float button and reports 3. showFloat and closeFloat attach or detach a
 * button that opens the customer-service dialog and record that state. Most lifecycle hooks are
 * empty.
 */
package cc.belvoza.framework.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.recharge.JyslpsdkGameDialogHelper;
import cc.belvoza.framework.util.JYSLHttpUtil;
import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.util.MessageService;
import cc.belvoza.framework.util.UserDateCacheUtil;
import cc.belvoza.openapi.JyslSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account side of the SDK: login dialog, logout, float button and customer service.
 */
public class JyslUser {

    private static JyslUser instance;

    // Float button, added over the activity content by showFloat.
    private Button floatButton;

    private JyslUser() {
    }

    public static JyslUser getInstance() {
        if (instance == null) {
            instance = new JyslUser();
        }
        return instance;
    }

    public void init() {
    }

    public void attachBaseContext(Context context) {
    }

    public void applicationOnCreate(Context context) {
    }

    /**
     * Setting sInitDone is what JyslSDKConfig.isInit reports; nothing else happens here.
     */
    public void initChannelSDK() {
        JyslSDKConfig.sInitDone = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    /**
     * Lets the latest pay channel dialog run its onResume work when the game returns to the
     * foreground.
     */
    public void onResume() {
        JyslPay.getInstance().onResume();
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Always reports the back key as handled, so ExampleGameActivity never reaches its default
     * back handling.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void login() {
        final Activity activity = JyslSDK.getInstance().getActivity();
        // Both fields are prefilled from UserDateCacheUtil: the last user and the password stored
        // for that user.
        String lastUser = UserDateCacheUtil.getLastLoginUser(activity);

        final EditText accountEdit = new EditText(activity);
        accountEdit.setHint("账号");
        accountEdit.setSingleLine(true);
        accountEdit.setText(lastUser);
        final EditText passwordEdit = new EditText(activity);
        passwordEdit.setHint("密码");
        passwordEdit.setSingleLine(true);
        // The password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setText(UserDateCacheUtil.getPasswordByUsername(activity, lastUser));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(accountEdit);
        layout.addView(passwordEdit);

        // The dialog is not cancelable, so back and outside touches do nothing and only a button
        // can close it. The negative button reports 14, and the positive one closes it only after
        // a successful login.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(layout)
                .setCancelable(false)
                // Replaced after show(), so the dialog stays open on an empty field or a failure.
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Reports 14 with msg as null.
                        JyslSDK.getInstance().getResultCallback().onResult(14, null);
                    }
                })
                .create();
        dialog.show();
        // getButton returns the button only after show() has built the dialog, which is why this
        // listener is attached here and not on the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first, so input of only spaces counts as empty and is
                // rejected below.
                final String account = accountEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    // On an empty field only a toast is shown, and the dialog stays open.
                    Toast.makeText(activity, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                JYSLHttpUtil.login(account, password, new JYSLHttpUtil.SuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A reply without uid or token stores "" for that field.
                        JyslSDKConfig.sUid = data.optString("uid");
                        JyslSDKConfig.sToken = data.optString("token");
                        // The account falls back to the name the user typed when the reply lacks
                        // one, and sUserName copies it.
                        JyslSDKConfig.sAccount = data.optString("account", account);
                        JyslSDKConfig.sUserName = JyslSDKConfig.sAccount;
                        // The typed account and password are cached only after a successful login,
                        // so the next dialog is prefilled with them.
                        UserDateCacheUtil.saveLoginUser(activity, account, password, false);
                        // The dialog is closed before the game hears of the login, so code 1
                        // arrives with no login dialog on screen.
                        dialog.dismiss();
                        MessageService.getConnet(activity);
                        JSONObject result = new JSONObject();
                        try {
                            result.put("uid", JyslSDKConfig.sUid);
                            result.put("account", JyslSDKConfig.sAccount);
                            result.put("token", JyslSDKConfig.sToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JYSLLogUtil.d("login success uid:" + JyslSDKConfig.sUid);
                        JyslSDK.getInstance().getResultCallback().onResult(1, result);
                    }

                    @Override
                    public void onFaile(String error_msg) {
                        // On failure the dialog stays open with its fields kept, so the user can
                        // retry. Each failed attempt reports its own code 2.
                        JYSLLogUtil.e("login failed:" + error_msg);
                        JSONObject result = new JSONObject();
                        try {
                            result.put("error_msg", error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JyslSDK.getInstance().getResultCallback().onResult(2, result);
                    }
                });
            }
        });
    }

    public void logout() {
        // Only the token is cleared and sUid stays, but isLogin still turns false because it needs
        // both.
        JyslSDKConfig.sToken = "";
        closeFloat();
        // Code 3 is reported with a null message, after the float button has been removed.
        JyslSDK.getInstance().getResultCallback().onResult(3, null);
    }

    public void CheckUpdateStart() {
    }

    public void CheckUpdateFinish() {
    }

    public void ClickEnterGameButton() {
    }

    public void createRole() {
    }

    public void enterGame() {
    }

    public void roleUpLevel() {
    }

    public void showFloat() {
        final Activity activity = JyslSDK.getInstance().getActivity();
        // Built again for a new activity; the old one went with its activity.
        if (floatButton == null || floatButton.getContext() != activity) {
            // The button is rebuilt when there is none yet or when the SDK's current activity has
            // changed since it was made.
            floatButton = new Button(activity);
            floatButton.setText("客服");
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCustomerserviceCenter();
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the button to the left edge of the content frame, centred vertically.
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            floatButton.setLayoutParams(lp);
        }
        // A view that already has a parent cannot be added again.
        if (floatButton.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatButton);
        }
        // The shown state is stored on every call, even when the button was already attached.
        UserDateCacheUtil.setFloatViewStatus(activity, true);
    }

    /**
     * Removes the button from whatever parent it has, which may belong to an earlier activity. The
     * stored state is cleared only when the SDK has a current activity.
     */
    public void closeFloat() {
        Activity activity = JyslSDK.getInstance().getActivity();
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        if (activity != null) {
            UserDateCacheUtil.setFloatViewStatus(activity, false);
        }
    }

    public void openCustomerserviceCenter() {
        // The dialog text is the label followed by JyslSDKConfig.CustomQQ as it stands at click
        // time.
        JyslpsdkGameDialogHelper.createGameDialog(JyslSDK.getInstance().getActivity(),
                "客服电话：" + JyslSDKConfig.CustomQQ, false, null);
    }
}
