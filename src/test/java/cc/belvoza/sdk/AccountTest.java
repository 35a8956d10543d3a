/*
 * Robolectric tests drive the SDK the way a game would, through JyslSDK's public calls. They check
 * the result codes and JSON messages collected in the base class's codes and messages lists, the
 * cached user records, the dialogs and Toasts shown, and the views added to the activity.
 * Asynchronous replies are awaited with waitFor, and pending work is drained with settle. The
 * helpers at the end reset a private login time by reflection, find the float button, and read a
 * dialog's message text.
 */
package cc.belvoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.recharge.JyslpsdkAlertDailog;
import cc.belvoza.framework.util.BlackBarView;
import cc.belvoza.framework.util.ResourcesUtil;
import cc.belvoza.framework.util.UserDateCacheUtil;
import cc.belvoza.openapi.JyslSDK;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;
import org.xutils.x;

public class AccountTest extends SdkTestBase {

    private final JyslSDK sdk = JyslSDK.getInstance();

    @Before
    public void initGame() {
        // Runs before each test, and initSdk is inherited from SdkTestBase.
        initSdk();
    }

    /** Login: a new account logs in and is saved (no password on the card); the dialog reopens filled with it; cancel reports 14. */
    @Test
    public void loginSavesUserAndRefillsDialog() throws Exception {
        // External storage is marked as mounted before logging in, so the SDCard-based cache
        // checks below run with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        submitLogin("player1", "secret1");
        // The login result arrives asynchronously, so the test waits until the first code is
        // recorded.
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(1), codes.get(0));
        JSONObject msg = messages.get(0);
        assertEquals("player1", msg.getString("account"));
        assertFalse(msg.getString("uid").isEmpty());
        assertFalse(msg.getString("token").isEmpty());
        assertTrue(sdk.isLogin());
        assertEquals("player1", UserDateCacheUtil.getLastLoginUser(activity));
        assertTrue(UserDateCacheUtil.getAllLoginUserBySDCard(activity).contains("player1"));
        assertEquals("", UserDateCacheUtil.getPassWordBySDCardUserName("player1"));

        // The SDK's recorded last login time is cleared before login() is called a second time in
        // this test.
        allowLoginAgain();
        sdk.login();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is a LinearLayout. Child 0 is the account field and child 1 is
        // the password field.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        assertEquals("player1", ((EditText) fields.getChildAt(0)).getText().toString());
        assertEquals("secret1", ((EditText) fields.getChildAt(1)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> codes.size() > 1);
        assertEquals(Integer.valueOf(14), codes.get(1));
    }

    /** A third-party login's type reads back as a string, as an ordinary login's does. */
    @Test
    public void thirdLoginTypeReadsBack() {
        UserDateCacheUtil.saveThirdLoginUser(2, "u1", "name", "token", "sdkToken", "nick");
        assertEquals("2", UserDateCacheUtil.getLoginType(x.app()));
    }

    /** Login: a wrong password for a known account reports 2 with the server's error. */
    @Test
    public void wrongPasswordReports2() throws Exception {
        // The first login produces codes[0], so the result of the wrong-password attempt is read
        // at index 1.
        login("player2", "right");
        allowLoginAgain();
        submitLogin("player2", "wrong");
        waitFor(() -> codes.size() > 1);
        assertEquals(Integer.valueOf(2), codes.get(1));
        assertEquals("密码错误", messages.get(1).getString("error_msg"));
    }

    /** Login: an empty account or password is refused with a Toast, the dialog stays, nothing is reported. */
    @Test
    public void emptyFieldIsRefused() {
        // submitLogin returns the dialog it filled, so the test can edit the fields and press the
        // login button again.
        AlertDialog dialog = submitLogin("", "pw");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("player3");
        ((EditText) fields.getChildAt(1)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two Toasts are expected: one for the empty account, and one for the empty password on
        // the second try.
        assertEquals(2, ShadowToast.shownToastCount());
        // Pending work is drained, so any late report or dismissal would already show before the
        // checks.
        settle();
        assertTrue(dialog.isShowing());
        assertTrue(codes.isEmpty());
    }

    /** Logout: reports 3 and the player is logged out. */
    @Test
    public void logoutReports3() {
        login("player4", "pw");
        sdk.logout();
        // Index 1 is used because the login took index 0. No waitFor is needed, since logout
        // reports before it returns.
        assertEquals(Integer.valueOf(3), codes.get(1));
        assertFalse(sdk.isLogin());
    }

    /** Back key: shows the exit dialog, whose cancel while logged out reports 14; none when the game exits itself. */
    @Test
    public void backKeyShowsExitDialog() {
        // The SDK consumes the back key, returning true, and opens its exit dialog.
        assertTrue(sdk.onBackPressed());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(14), codes.get(0));

        // Once the game handles exit itself, onBackPressed opens no dialog, so the latest dialog
        // is still the one above.
        sdk.setIsCpExitGame(true);
        sdk.onBackPressed();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Float: the 客服 button shows the service number; closeFloat removes it; openCustomerserviceCenter shows it too. */
    @Test
    public void floatButtonAndCustomerService() {
        sdk.showFloat();
        floatButton().performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // CustomQQ is read from JyslSDKConfig, so the check follows whatever number the config
        // holds.
        assertTrue(dialogMessage(first).contains(JyslSDKConfig.CustomQQ));

        sdk.closeFloat();
        assertNull(floatButton());

        sdk.openCustomerserviceCenter();
        Dialog second = ShadowDialog.getLatestDialog();
        // A different dialog object shows that openCustomerserviceCenter opens its own dialog
        // instead of reusing the float button's.
        assertFalse(first == second);
        assertTrue(dialogMessage(second).contains(JyslSDKConfig.CustomQQ));
    }

    /** BlackBarView: shown on an activity that ended, it goes onto the next activity's content. */
    @Test
    public void blackBarFollowsNewActivity() {
        // An activity is run through its whole lifecycle until it is destroyed, and the bar is
        // then shown on it.
        BlackBarView.showBlackBar(Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy().get());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // before is counted after the first call, so the next check counts only the view added by
        // showing the bar on the live activity.
        int before = content.getChildCount();
        BlackBarView.showBlackBar(activity);
        assertEquals(before + 1, content.getChildCount());
        BlackBarView.hideBlackBar(activity);
        // Hiding removes exactly that one view, which brings the count back to before.
        assertEquals(before, content.getChildCount());
    }

    /** Messages: the server's message is shown on resume; a reply after onPause is not. */
    @Test
    public void messageShownOnResumeNotAfterPause() {
        login("player5", "pw");
        // leaveMessage puts a message for this uid on the test server, and onResume asks for it.
        server.leaveMessage(JyslSDKConfig.sUid, "欢迎回来");
        sdk.onResume();
        // The message is shown in the SDK's alert dialog class, so the test waits until that class
        // is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JyslpsdkAlertDailog);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("欢迎回来", dialogMessage(shown));

        server.leaveMessage(JyslSDKConfig.sUid, "迟到的回复");
        sdk.onResume();
        // onPause comes before the reply to the second onResume. The reply is expected to be
        // dropped as stale, so the first dialog stays the latest.
        sdk.onPause();
        settle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** weixinExecute: says WeChat is missing; once installed, starts its launch intent. */
    @Test
    public void weixinExecuteOpensWeChat() {
        // No com.tencent.mm package is installed yet in the shadow package manager, so a Toast is
        // expected.
        sdk.weixinExecute(activity);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // A fake WeChat package is installed with a launcher activity that answers MAIN with the
        // LAUNCHER category, which is what a launch intent lookup matches.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        pm.installPackage(info);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        sdk.weixinExecute(activity);
        // The next started activity must target that launcher component.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
    }

    private void allowLoginAgain() throws Exception {
        // mLastLoginTime is private, so reflection is used to set it to 0L on the shared SDK
        // instance.
        Field f = JyslSDK.class.getDeclaredField("mLastLoginTime");
        f.setAccessible(true);
        f.set(sdk, 0L);
    }

    private Button floatButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // contentEquals compares the text as a CharSequence, because getText may return a
            // styled span and not a String.
            if (child instanceof Button && "客服".contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        return null;
    }

    private String dialogMessage(Dialog dialog) {
        // The view named dialog_message is looked up by name at runtime. A dialog without that
        // view gives null, and text.getText then throws.
        TextView text = dialog.findViewById(ResourcesUtil.getViewID(activity, "dialog_message"));
        return text.getText().toString();
    }
}
