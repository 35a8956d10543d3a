/*
 * Shows a full-screen image from the app's assets over an activity for a fixed time and then
 * reports completion. showLogo adds an ImageView to the activity's content frame and schedules its
 * removal on the main looper after countTime milliseconds. The optional callback is called right
 * after that removal.
 */
package cc.belvoza.framework;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.belvoza.framework.callback.IShowLogoCallBack;
import cc.belvoza.framework.util.JYSLLogUtil;

import java.io.InputStream;

public class belvoZaManager {

    /**
     * Shows the asset image full screen over the activity for countTime ms, removes it, then
     * calls the callback.
     */
    public static void showLogo(final Activity activity, int countTime, String assetName, final IShowLogoCallBack callBack) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView logo = new ImageView(activity);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // If the asset is missing or cannot be decoded, the error is only logged. The empty
        // ImageView is still added, and the callback still fires after countTime.
        try {
            InputStream in = activity.getAssets().open(assetName);
            logo.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            JYSLLogUtil.e("showLogo " + assetName + " error:" + e.getMessage());
        }
        content.addView(logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A countTime of 0 or less still waits for the main-thread work already queued before the
        // view is removed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(logo);
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        }, countTime);
    }
}
