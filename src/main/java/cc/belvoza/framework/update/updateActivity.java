/*
 * Turns a server update code into a user prompt and, once the user confirms, starts a download
 * service. CheckUpdate chooses the branch and downloadFile builds a two-button dialog through
 * showInfoDialog. The button handlers record the choice in the shared static CheckUpDateType.
 * Accepting starts UpdateService with the app name and the download address, and declining a
 * forced update exits the process.
 */
package cc.belvoza.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cc.belvoza.framework.util.AppInfo;
import cc.belvoza.framework.util.DeviceUtil;
import cc.belvoza.openapi.JyslSDK;

public class updateActivity {
    private static String TAG = updateActivity.class.getSimpleName();
    public static final int UPDATE_NOTHING = 0;
    public static final int UPDATE_OPTIONAL = 1;
    public static final int UPDATE_FORCED = 2;
    public static final int UPDATE_NOCHECK = 3;
    /**
     * Stays UPDATE_NOCHECK until CheckUpdate runs. The optional and forced branches set it only
     * when a dialog button is pressed, so while the prompt is open it still holds its earlier
     * value.
     */
    public static int CheckUpDateType = UPDATE_NOCHECK;

    /**
     * Code 0 and any code outside 0 to 3 set UPDATE_NOTHING. Code 1 prompts at once, code 2
     * prompts only when url is not the empty string, and code 3 changes nothing.
     */
    public static void CheckUpdate(final int ret, final String url) {
        switch (ret) {
            case UPDATE_NOTHING:
                CheckUpDateType= UPDATE_NOTHING;
            default:
                CheckUpDateType= UPDATE_NOTHING;
                break;
            case UPDATE_OPTIONAL:
                downloadFile(url,false);
                break;
            case UPDATE_FORCED:
                if (!url.equals("")) {
                    downloadFile(url,true);
                }
                break;
            case UPDATE_NOCHECK:
                break;
        }
    }

    /**
     * showInfoDialog takes the title before the message, so the network line becomes the title and
     * the forced or optional question becomes the message. The dialog is not cancelable, so the
     * user must press one of the two buttons.
     */
    private static void downloadFile(final String Url, final boolean isForcedDownload) {
        showInfoDialog(
                JyslSDK.getInstance().getActivity(),
                "游戏整包更新,你现在将用\n" + DeviceUtil.getNetWork(JyslSDK.getInstance().getActivity()) + "下载",
                isForcedDownload ? "游戏强制更新！" : "发现新版本是否更新？",
                0,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckUpDateType=isForcedDownload ? UPDATE_FORCED:UPDATE_OPTIONAL;
                        // The service gets the display name under app_name and the address under
                        // downurl.
                        Intent updateIntent = new Intent(JyslSDK.getInstance().getActivity(), UpdateService.class);
                        updateIntent.putExtra("app_name", AppInfo.getAppName());
                        updateIntent.putExtra("downurl", Url);
                        JyslSDK.getInstance().getActivity().startService(updateIntent);
                    }
                }, "现在更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isForcedDownload) {
                            CheckUpDateType=UPDATE_FORCED;
                            // A forced update offers no way to keep playing: declining ends the
                            // whole process.
                            System.exit(0);
                        }else{
                            CheckUpDateType=UPDATE_OPTIONAL;
                        }
                    }
                }, isForcedDownload?"关闭游戏":"返回游戏", false);
    }



    /**
     * A null or empty okStr becomes 确定 and a null or empty cancelStr becomes 取消. The negative
     * button is added only when a cancel listener is given, and a null icon skips setIcon. The
     * dialog is shown before it is returned.
     */
    public static AlertDialog showInfoDialog(Context context, String strTitle, String message, Integer icon,
                                             DialogInterface.OnClickListener onClickOKListener, String okStr,
                                             DialogInterface.OnClickListener onClickCancelListener,
                                             String cancelStr,
                                             boolean cancelable) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
        if (icon != null) {
            localBuilder.setIcon(icon);
        }
        localBuilder.setTitle(strTitle);
        localBuilder.setMessage(message);
        okStr = TextUtils.isEmpty(okStr) ? "确定" : okStr;
        localBuilder.setPositiveButton(okStr, onClickOKListener);
        cancelStr = TextUtils.isEmpty(cancelStr) ? "取消" : cancelStr;
        if (onClickCancelListener != null) {
            localBuilder.setNegativeButton(cancelStr, onClickCancelListener);
        }
        localBuilder.setCancelable(cancelable);
        AlertDialog dialog = localBuilder.create();
        dialog.show();
        return dialog;
    }

}
