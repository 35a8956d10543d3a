/*
 * Shows and hides a dimming layer over an activity's content view, which also takes in touches.
 * One layer is kept in a static field shared across calls. showBlackBar works on the UI thread and
 * reuses the layer while the activity stays the same, and hideBlackBar detaches the layer but
 * keeps it for the next show.
 */
package cc.belvoza.framework.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Full-screen overlay held in one static view. It is built with the activity passed in, and built
 * anew (leaving the old screen) when another activity asks for it.
 */
public class BlackBarView {

	private static RelativeLayout relativeLayout = null;

	public static void showBlackBar(final Activity mActivity) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A layer built for another activity is first removed from its parent, because a
				// view can sit in only one parent.
				if (relativeLayout != null && relativeLayout.getContext() != mActivity) {
					if (relativeLayout.getParent() != null) {
						((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
					}
					relativeLayout = null;
				}
				if (relativeLayout == null) {
					relativeLayout = new RelativeLayout(mActivity);
					// Clickable, so the layer takes touches instead of letting them through to the
					// views below.
					relativeLayout.setClickable(true);
					// ARGB colour: alpha CC over black, a mostly opaque dim.
					relativeLayout.setBackgroundColor(Color.parseColor("#CC000000"));
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					relativeLayout.setLayoutParams(lp1);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


				}
				// Adding only when detached keeps repeated calls from adding the same view twice,
				// which Android rejects with an exception.
				if (relativeLayout.getParent() == null) {
					((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(relativeLayout);
				}
			}
		});

	}


	/**
	 * Does nothing when the layer is not attached or mActivity is null. It runs on the caller's
	 * thread.
	 */
	public static void hideBlackBar(Activity mActivity) {
		if (relativeLayout != null && relativeLayout.getParent() != null && mActivity != null) {
			((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(relativeLayout);
		}
	}

}
