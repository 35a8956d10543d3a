/*
 * Acts as the single entry point a game calls into, forwarding each call to the user, pay,
 * statistics and update plugins and to several crash, analytics and DNS libraries. Setup runs in
 * three steps: attachBaseContext, then applicationOnCreate, then init(Activity) once an activity
 * exists. Lifecycle, login, pay and role events all pass through the one shared instance and the
 * static fields of JyslSDKConfig. init, login, logout and pay share a two-second throttle, and the
 * same activity reference is used for dialogs, message-service start/stop and crash scene tags.
 */
package cc.belvoza.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.bean.JyslRoleParam;
import cc.belvoza.framework.callback.IShowLogoCallBack;
import cc.belvoza.framework.callback.JyslResultCallback;
import cc.belvoza.framework.httputil.Intercepter.RetryIntercepter;
import cc.belvoza.framework.httputil.OkHttpUtils;
import cc.belvoza.framework.belvoZaManager;
import okhttp3.OkHttpClient;
import cc.belvoza.framework.plugin.JYSLStatistics;
import cc.belvoza.framework.plugin.JyslPay;
import cc.belvoza.framework.plugin.JyslUser;
import cc.belvoza.framework.plugin.JyslWxEntry;
import cc.belvoza.framework.update.updateActivity;
import cc.belvoza.framework.util.AppInfo;
import cc.belvoza.framework.util.AppUtil;
import cc.belvoza.framework.util.DeviceUtil;
import cc.belvoza.framework.util.JYSLHttpUtil;
import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.util.MessageService;
import cc.belvoza.framework.util.PlatformConfig;
import cc.belvoza.framework.util.PlatformUntilTest;
import cc.belvoza.framework.util.SharePreferencesHelper;
import cc.belvoza.framework.util.checkOrderId;
import cc.belvoza.framework.util.jyslHttp;
import org.xutils.x;

import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide facade reached through getInstance; it holds the current activity, the game's
 * result callback and per-call timestamps.
 */
public class JyslSDK {

    /**
     * Assigned only in init, before the throttle check. Every dialog, lifecycle MessageService
     * call and getActivity reads it, so it stays null until init runs.
     */
    private Activity mActivity;

    /**
     * May stay null; getResultCallback hides that from callers by substituting a no-op.
     */
    private JyslResultCallback resultCallback;

    private static JyslSDK instance;
    /**
     * A zero-length array used only as the monitor for the second null check in getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Bound to the main looper in the constructor, so posted runnables always run on the UI
     * thread.
     */
    private Handler mainThreadHandler;

    // 同一接口时间限制（单位：毫秒）
    private long mTimeOut = 2000;
    /**
     * Set once at the end of the HTTP client setup in applicationOnCreate; stays 0 until then.
     */
    private long mInitTime = 0;
    /**
     * Per-entry timestamps for the throttle. Because they start at 0, the first call always
     * passes, since the current time is far more than 2000 ms past the epoch.
     */
    private long mLastInitTime = 0;
    private long mLastLoginTime = 0;
    private long mLastLogoutTime = 0;
    private long mLastPayTime = 0;

    /**
     * Private so that instances are only created by getInstance.
     */
    private JyslSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the shared instance. The outer check avoids locking once it exists, and the
     * inner check under the lock stops two racing threads from each creating one.
     */
    public static JyslSDK getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JyslSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Runs before the application's onCreate. It initialises the xUtils library with the
     * Application, loads the SDK config, then sets up URLs and the user and pay plugins. The
     * "true" mark records that this step ran.
     */
    public void attachBaseContext(Context context, Application _app) {
        x.Ext.init(_app);
        JyslSDKConfig.getInstance().loadConfig(context);
        jyslHttp.initURL();
        JyslUser.getInstance().init();
        JyslPay.getInstance().init();
        JyslUser.getInstance().attachBaseContext(context);
        PlatformUntilTest.getInstance().setData("attachBaseContext", "true");
    }

    /**
     * Second setup step. It configures crash reporting tagged with game id, package, channel and
     * partner values (each "-1" when missing), builds the shared OkHttp client, stamps mInitTime
     * and starts device info, beacon analytics and the DNS resolver.
     */
    public void applicationOnCreate(Context context, Application _app) {
        //启动崩溃上报功能
        String App_Id = "YOUR_BUGLY_APP_ID";
        boolean isDEBUG = false;

		if (!App_Id.equals("")) {
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(PlatformConfig.getInstance().getData("JYSL_GAMEID" , "-1"));
            CrashReport.putUserData(context, "gameid",  PlatformConfig.getInstance().getData("JYSL_GAMEID" , "-1"));
            CrashReport.putUserData(context, "pkg",  PlatformConfig.getInstance().getData("JYSL_GAME_PKG" , "-1"));
            CrashReport.putUserData(context, "adcode",  PlatformConfig.getInstance().getData("AK_CHANNEL_ID" , "-1"));
            CrashReport.putUserData(context, "partnerid",  PlatformConfig.getInstance().getData("JYSL_PARTNERID" , "-1"));
            CrashReport.initCrashReport(context, App_Id, isDEBUG, strategy);
		}

        // The user plugin's application hook runs before the shared HTTP client is installed, so
        // it must not rely on OkHttpUtils yet.
        JyslUser.getInstance().applicationOnCreate(context);
        //okhttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RetryIntercepter(5))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new okhttp3.Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Rewrites the Cache-Control header of every network response to
                        // max-age=600, which means 600 seconds (ten minutes), whatever the server
                        // sent.
                        okhttp3.Response originalResponse = chain.proceed(chain.request());
                        //http 缓存时间设置600
                        return originalResponse.newBuilder()
                                .header("Cache-Control", "max-age=600")
                                .build();
                    }
                })
                //自定义的dns
                .dns(new OkHttpUtils.MyHttpDns())
                .build();
        // Installs the client, with retry interceptor argument 5, 60-second connect and read
        // timeouts and the custom DNS, as the one used by OkHttpUtils.
        OkHttpUtils.initClient(okHttpClient);

        // Recorded here and nowhere else, so getmInitTime tells whether this step has run.
        mInitTime = System.currentTimeMillis();

        PlatformUntilTest.getInstance().setData("applicationOnCreate", "true");

        DeviceUtil.initDeviceInfo(context);
        // 后台性能统计
        try {
            //腾讯灯塔
            UserAction.setAppkey("YOUR_BEACON_APP_KEY");
            // init userActionService
            UserAction.initUserAction(context);
        } catch (Exception e) {
            // A beacon setup failure is only logged, so the DNS resolver below is still
            // initialised.
            JYSLLogUtil.e("HttpDns init beacon error:" + e.getMessage());
        }

        //腾讯dns
        MSDKDnsResolver.getInstance().init(context);
        // Passes the literal string "NULL" as the open id, not a Java null.
        MSDKDnsResolver.getInstance().WGSetDnsOpenId("NULL");
    }

    /**
     * Third setup step, called with the game's activity. It checks the network and game id, then
     * starts the channel SDK, statistics and the server config fetch.
     */
    public void init(Activity activity) {
        mActivity = activity;

        // Example with mTimeOut 2000: a call at 10000 ms followed by one at 11500 ms gives 1500 <
        // 2000, so the second call is dropped. A rejected call does not move mLastInitTime, so a
        // call at 12100 ms passes.
        if ((System.currentTimeMillis() - mLastInitTime) < mTimeOut) {
            // 2000 / 1000 in long arithmetic prints "2".
            JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该init接口，无法继续调用");
            return;
        }
		
        mLastInitTime = System.currentTimeMillis();

        // The no-network dialog does not stop this method. Setup carries on below while the dialog
        // is shown.
        if (!AppInfo.isNetworkAvailable(mActivity)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    // Request code 0 comes back through onActivityResult, which forwards it to the
                    // user plugin.
                    mActivity.startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
        }

        // An empty game id means the config was never loaded. The method returns after showing the
        // dialog, so the channel SDK, statistics and server fetch are skipped.
        if (PlatformConfig.getInstance().getData("JYSL_GAMEID" , "").equals("")) {
            AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
            ab.setMessage("获取GameId为空,应用没初始化,请继承JyslApplication,");
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
            return;
        }
        // 初始化渠道SDK
        JyslUser.getInstance().initChannelSDK();

        // 初始化数据收集信息
        JYSLStatistics.getInstance().init(activity);
        JYSLStatistics.getInstance().initStatisticsSDK(activity);

        // Asynchronous fetch of server-side SDK settings. Only onSuccess acts; onFaile ignores
        // failures, leaving the JyslSDKConfig fields at their previous values.
        JYSLHttpUtil.init(new JYSLHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Writes "0" under key belvozaSdkInstall in the private preferences file
                    // belvozaSdkData on each successful response.
                    SharePreferencesHelper.getInstance().setCommonPreferences(mActivity, Context.MODE_PRIVATE,
                            "belvozaSdkData", "belvozaSdkInstall", "0");
                    // Each field falls back to an empty string, null or UPDATE_NOTHING when
                    // absent. A present update_type that is not an int throws JSONException, which
                    // also skips the update check.
                    JSONObject data = response.has("sdk_info") ? response.getJSONObject("sdk_info") : new JSONObject();
                    JyslSDKConfig.license_url = data.has("license_url")? data.getString("license_url"):"";
                    JyslSDKConfig.CustomQQ = data.has("mobile") ?  data.getString("mobile") :"";
                    String upDate  = data.has("update_url") ? data.getString("update_url") :"";
                    int updateType = data.has("update_type") ? data.getInt("update_type"): updateActivity.UPDATE_NOTHING;
                    JyslSDKConfig.Floating_window = response.has("floating_window") ? response.getJSONObject("floating_window") : null;
                    if (JyslSDKConfig.Floating_window != null){
                        // Example: game id "123" and package "com.x" give name
                        // "floating_window123com.x", stored at CONFIG_PATH +
                        // "jyslfloating_window123com.x.cfg".
                        String fileName = "floating_window" + PlatformConfig.getInstance().getData("JYSL_GAMEID","") + PlatformConfig.getInstance().getData("JYSL_GAME_PKG","");
                        String fileTmpName =  AppUtil.CONFIG_PATH  + "jysl" + fileName + ".cfg";
                        AppUtil.saveLocalConfigData(fileTmpName, fileName, JyslSDKConfig.Floating_window.toString());
                    }
                    //检查更新
                    updateActivity.CheckUpdate(updateType, upDate);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String e) {

            }
        });

        // Marked right after the fetch is started, not when it completes.
        PlatformUntilTest.getInstance().setData("init", "true");

        //清除多余订单
        checkOrderId.removeMoreThanoneDayOrder();

    }

    /**
     * 在主线程执行
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // Posts to the main looper's queue, so the runnable runs later even when called from the
        // UI thread. The activity fallback applies only if no handler exists.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setResultCallback(JyslResultCallback _callback) {
        resultCallback = _callback;
    }

    /**
     * Never returns null. With no callback set, it logs an error and returns a new empty callback
     * on each call, so results are silently dropped.
     */
    public JyslResultCallback getResultCallback() {
        if (resultCallback == null) {
            JYSLLogUtil.e("JyslResultCallback is null");
            return new JyslResultCallback() {
                @Override
                public void onResult(int code, JSONObject msg) {
                }
            };
        } else {
            return resultCallback;
        }
    }

    /**
     * Forwards activity results to the user plugin, including the settings screen opened from the
     * no-network dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JyslUser.getInstance().onActivityResult(requestCode, resultCode, data);
        JYSLLogUtil.d("onActivityResult");
        PlatformUntilTest.getInstance().setData("onActivityResult", "true");
    }
    /**
     * Each lifecycle method below forwards to the user plugin first, logs, and records the event
     * name. Most also forward to statistics.
     */
    public void onCreate(Bundle savedInstanceState) {
        JyslUser.getInstance().onCreate(savedInstanceState);
        JYSLLogUtil.d("onCreate");
        PlatformUntilTest.getInstance().setData("onCreate", "true");
        JYSLStatistics.getInstance().onCreate(savedInstanceState);
    }
    public void onStart() {
        JyslUser.getInstance().onStart();
        JYSLLogUtil.d("onStart");
        PlatformUntilTest.getInstance().setData("onStart", "true");
        JYSLStatistics.getInstance().onStart();
    }

    public void onPause() {
        JyslUser.getInstance().onPause();
        JYSLLogUtil.d("onPause");
        PlatformUntilTest.getInstance().setData("onPause", "true");
		JYSLStatistics.getInstance().onPause();
        // The message service is stopped on both pause and stop and restarted on resume. The null
        // check covers lifecycle calls that arrive before init.
        if (JyslSDK.getInstance().getActivity() != null) {
                MessageService.stop(JyslSDK.getInstance().getActivity());
        }
    }
    public void onResume() {
        // Sets a fixed scene tag with the crash reporter before the plugins run.
        CrashReport.setUserSceneTag(JyslSDK.getInstance().getActivity(), 1100);
        JyslUser.getInstance().onResume();
        JYSLLogUtil.d("onResume");
        PlatformUntilTest.getInstance().setData("onResume", "true");
		JYSLStatistics.getInstance().onResume();
        if (JyslSDK.getInstance().getActivity() != null) {
                MessageService.getConnet(JyslSDK.getInstance().getActivity());
        }

    }

    public void onNewIntent(Intent newIntent) {
        JyslUser.getInstance().onNewIntent(newIntent);
        JYSLLogUtil.d("onNewIntent");
        PlatformUntilTest.getInstance().setData("onNewIntent", "true");
    }

    public void onStop() {
        JyslUser.getInstance().onStop();
        JYSLLogUtil.d("onStop");
        PlatformUntilTest.getInstance().setData("onStop", "true");
        JYSLStatistics.getInstance().onStop();
        if (JyslSDK.getInstance().getActivity() != null) {
                MessageService.stop(JyslSDK.getInstance().getActivity());
        }
    }

    public void onDestroy() {
        JyslUser.getInstance().onDestroy();
        JYSLLogUtil.d("onDestroy");
        PlatformUntilTest.getInstance().setData("onDestroy", "true");
        JYSLStatistics.getInstance().onDestroy();
    }

    public void onRestart() {
        JyslUser.getInstance().onRestart();
        JYSLLogUtil.d("onRestart");
        PlatformUntilTest.getInstance().setData("onRestart", "true");
        JYSLStatistics.getInstance().onRestart();
    }

    public void onSaveInstanceState(Bundle outState) {
        JyslUser.getInstance().onSaveInstanceState(outState);
        JYSLLogUtil.d("onSaveInstanceState");
        PlatformUntilTest.getInstance().setData("onSaveInstanceState", "true");
    }

    public void onConfigurationChanged(Configuration newConfig){
        JyslUser.getInstance().onConfigurationChanged(newConfig);
        JYSLLogUtil.d("onConfigurationChanged");
        PlatformUntilTest.getInstance().setData("onConfigurationChanged", "true");
    }

    public boolean onBackPressed() {
        // When JyslUser answers true and the game has not taken exit over (setIsCpExitGame(true)),
        // the SDK's exit dialog is shown.
        boolean isExit = JyslUser.getInstance().onBackPressed();
        if (isExit && !JyslSDKConfig.isCpExitGame) showExitDialog();
        JYSLLogUtil.d("onBackPressed : " + isExit);
        return isExit;
    }

    public void setIsCpExitGame(boolean isCpExitGame) {
        JyslSDKConfig.isCpExitGame = isCpExitGame;
    }

    /**
     * Confirming finishes the activity, kills this process and calls System.exit. Cancelling only
     * dismisses, unless no uid or token is stored, in which case code 14 is sent to the result
     * callback.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                .setTitle("退出游戏").setMessage("您确定要退出游戏么?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int which) {
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog2, int which) {
                        dialog2.dismiss();
                        if (JyslSDKConfig.sUid == null || TextUtils.isEmpty(JyslSDKConfig.sToken)) {
                            //cancel login
                            JyslSDK.getInstance().getResultCallback().onResult(14, null);
                        }
                    }
                });

        dialog.show();
    }


    /**
     * Tags the crash scene and logs even when the throttle then rejects the call. Only accepted
     * calls reach the user plugin.
     */
    public void login() {

        CrashReport.setUserSceneTag(JyslSDK.getInstance().getActivity(), 1001);
        JYSLLogUtil.d("login");
        if ((System.currentTimeMillis() - mLastLoginTime) < mTimeOut) {
            JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该login接口，无法继续调用");
            return;
        }

        mLastLoginTime = System.currentTimeMillis();
        JyslUser.getInstance().login();
        PlatformUntilTest.getInstance().setData("login", "true");

    }

    public void loginWeixin(){
    }
    public void loginqq(){}
    public void loginphone(){}

    /**
     * 切换账号
     */
    public void logout() {
        // Throttled like login. After the plugin logout, the account, uid and user name are reset
        // to empty strings, not null, and the message service is stopped.
        CrashReport.setUserSceneTag(JyslSDK.getInstance().getActivity(), 1002);
        JYSLLogUtil.d("logout");
        if ((System.currentTimeMillis() - mLastLogoutTime) < mTimeOut) {
            JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该logout接口，无法继续调用");
            return;
        }
        mLastLogoutTime = System.currentTimeMillis();
        JyslUser.getInstance().logout();
        JyslSDKConfig.sAccount = "";
        JyslSDKConfig.sUid = "";
        JyslSDKConfig.sUserName = "";
		if (JyslSDK.getInstance().getActivity() != null) {
                MessageService.stop(JyslSDK.getInstance().getActivity());
        }
        PlatformUntilTest.getInstance().setData("logout", "true");
    }

    /**
     * The role parameter must be non-null because toString is called on it. It is recorded and
     * also sent to statistics both as a game event and as a plain event.
     */
    public void CheckUpdateStart(JyslRoleParam _info) {
        JyslUser.getInstance().CheckUpdateStart();
        PlatformUntilTest.getInstance().setData("CheckUpdateStart", _info.toString());
        JYSLStatistics.getInstance().setGameEvent(_info, "CheckUpdateStart");
        JYSLStatistics.getInstance().setEvent("CheckUpdateStart");
    }

    public void CheckUpdateFinish(JyslRoleParam _info) {
        JyslUser.getInstance().CheckUpdateFinish();
        PlatformUntilTest.getInstance().setData("CheckUpdateFinish", _info.toString());
        JYSLStatistics.getInstance().setGameEvent(_info, "CheckUpdateFinish");
        JYSLStatistics.getInstance().setEvent("CheckUpdateFinish");
    }

    public void ClickEnterGameButton(JyslRoleParam _info) {
        JyslUser.getInstance().ClickEnterGameButton();
        PlatformUntilTest.getInstance().setData("ClickEnterGameButton", _info.toString());
        JYSLStatistics.getInstance().setGameEvent(_info, "ClickEnterGameButton");
        JYSLStatistics.getInstance().setEvent("ClickEnterGameButton");
    }

    /**
     * 角色创建
     * @param _info
     */
    public void createRole(JyslRoleParam _info) {
        // _info must be non-null: toString runs here, before the try block.
        JYSLLogUtil.d("createRole :" + _info.toString());
        PlatformUntilTest.getInstance().setData("createRole", _info.toString());
        try {

            // Server id and role name are stored before the report, so they are updated even if
            // the report throws. Exceptions from the report are caught, so the plugin and
            // statistics calls still run.
            JyslSDKConfig.sServerId = _info.getServerId();
            JyslSDKConfig.sRoleName = _info.getRoleName();
            jyslcreateRole(_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A created role is also saved as the entered role, so later readers of onEnterRoleInfo
        // see the newest role.
        JyslSDKConfig.onCreateRoleInfo = _info;
        JyslSDKConfig.onEnterRoleInfo = _info;
        JyslUser.getInstance().createRole();

        JYSLStatistics.getInstance().setGameEvent(_info, "createRole");
        JYSLStatistics.getInstance().setEvent("createRole");
    }
    /**
     * 进入游戏
     * @param _info
     */
    public void enterGame(JyslRoleParam _info) {
        JYSLLogUtil.d("enterGame :" + _info.toString());
        PlatformUntilTest.getInstance().setData("enterGame", _info.toString());
        try {
            JyslSDKConfig.sServerId = _info.getServerId();
            JyslSDKConfig.sRoleName = _info.getRoleName();
            jyslenterGame(_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the entered-role info is replaced here; the created and level-up info stay as they
        // were.
        JyslSDKConfig.onEnterRoleInfo = _info;
        JyslUser.getInstance().enterGame();
        JYSLStatistics.getInstance().setGameEvent(_info, "enterGame");
        JYSLStatistics.getInstance().setEvent("enterGame");
    }
    /**
     * 角色升级
     * @param _info
     */
    public void roleUpLevel(JyslRoleParam _info) {
        JYSLLogUtil.d("roleUpLevel :" + _info.toString());
        PlatformUntilTest.getInstance().setData("roleUpLevel", _info.toString());
        try {
            JyslSDKConfig.sServerId = _info.getServerId();
            JyslSDKConfig.sRoleName = _info.getRoleName();
            jyslroleUpLevel(_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved as both the level-up and the entered role info, whether or not the level was
        // reported.
        JyslSDKConfig.onLevelUpRoleInfo = _info;
        JyslSDKConfig.onEnterRoleInfo = _info;
        JyslUser.getInstance().roleUpLevel();
        JYSLStatistics.getInstance().setGameEvent(_info, "roleUpLevel");
        JYSLStatistics.getInstance().setEvent("roleUpLevel");
    }

    /**
     * 行为记录上报接口
     * @param _info
     */

    public void jyslcreateRole(JyslRoleParam _info) {
        // Sends the role with action "create"; enterGame and roleUpLevel use "enter" and
        // "levelup".
        JYSLHttpUtil.sendPlayInfo(_info, "create");
    }
    /**
     * 行为记录上报接口
     * @param _info
     */
    public void jyslenterGame(JyslRoleParam _info) {
        JYSLHttpUtil.sendPlayInfo(_info, "enter");
    }
    /**
     * 行为记录上报接口（每5级上报一次）
     * @param _info
     */
    public void jyslroleUpLevel(JyslRoleParam _info) {
        // Example: level 10 gives 0 and is sent, while level 12 gives 2 and returns. Java's
        // remainder keeps the sign, so level -5 is sent and level -3 is not.
        int len = _info.getRoleLevel() % 5;
       if (len != 0){
            return;
       }
        JYSLHttpUtil.sendPlayInfo(_info, "levelup");
    }


    public void pay(JyslPayParam _infoOrg) {
        // Same throttle pattern as login: the scene tag and log happen first, then calls within
        // 2000 ms of the last accepted pay are dropped.
        CrashReport.setUserSceneTag(JyslSDK.getInstance().getActivity(), 1003);
        JYSLLogUtil.d("pay :" + _infoOrg.toString());
        if ((System.currentTimeMillis() - mLastPayTime) < mTimeOut) {
            JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该pay接口，无法继续调用");
            return;
        }
        mLastPayTime = System.currentTimeMillis();
        JyslPay.getInstance().pay(_infoOrg);
        PlatformUntilTest.getInstance().setData("pay", _infoOrg.toString());
    }

    /**
     * 微信登陆
     * @param _activity
     */
    public void weixinExecute(Activity _activity) {
        JYSLLogUtil.d("weixinExecute");
        // Passes the given activity, not the stored one, to the WeChat entry plugin.
        JyslWxEntry.getInstance().execute(_activity);
    }

    // 空实现
    public void registerStatistic( String guestID, String guestName) {
    }

    // 空实现
    public void bindGuestStatistic(String guestID,String guestName) {
    }

    /**
     * 得到该游戏的游戏id
     * @return
     */
    public String getGameId() {
        // The key getters below read PlatformConfig with fallbacks: an empty string for game id,
        // key and package, and "0" for partner and channel ids.
        return PlatformConfig.getInstance().getData("JYSL_GAMEID" , "");
    }

    /**
     * 得到该游戏的游戏key
     * @return
     */
    public String getGameKey() {
        return PlatformConfig.getInstance().getData("JYSL_SECRECTKEY" , "");
    }

    /**
     * 得到父渠道id
     * @return String
     */
    public String getSdkPartnerid() {
        return PlatformConfig.getInstance().getData("JYSL_PARTNERID","0");
    }

    /**
     * 得到子渠道id
     * @return String
     */
    public String getChannelId() {
        return PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0");
    }

    public String getSubChannelId() {
        // Unlike the other getters, it records that it was called.
        PlatformUntilTest.getInstance().setData("getSubChannelId", "true");
        return PlatformConfig.getInstance().getData("AK_SUB_CHANNELID","0");
    }

    public String getGamePkg() {
        return PlatformConfig.getInstance().getData("JYSL_GAME_PKG"  , "");
    }

    public boolean isLogin() {
        // Both flags are read from JyslSDKConfig; this class never sets them.
        return JyslSDKConfig.getInstance().isLogin();
    }

    public  boolean isInit() {
        return JyslSDKConfig.getInstance().isInit();
    }
    public void showLogo(Activity mactivity, int countTime,IShowLogoCallBack _showLogoCallBack) {
        // Uses the bundled splash name "jyslpsdk_splash.png"; the overload below takes a
        // caller-supplied name.
        belvoZaManager.showLogo(mactivity,countTime,"jyslpsdk_splash.png",_showLogoCallBack);
    }

    public void showLogo(Activity mactivity, String splashname, int countTime,IShowLogoCallBack _showLogoCallBack) {
        belvoZaManager.showLogo(mactivity,countTime,splashname,_showLogoCallBack);
    }
    public void showFloat() {
        JyslUser.getInstance().showFloat();
    }
    public void closeFloat() {
        JyslUser.getInstance().closeFloat();
    }
    public void openCustomerserviceCenter() {
        JyslUser.getInstance().openCustomerserviceCenter();
        PlatformUntilTest.getInstance().setData("openCustomerserviceCenter", "true");
    }

    /**
     * Returns the millisecond timestamp taken in applicationOnCreate.
     */
    public long getmInitTime() {
        // 0代表未调用过applicationOnCreate接口
        return mInitTime;
    }
}
