/*
 * Fills this scroll view with one view per adapter position, laid side by side in a horizontal
 * LinearLayout, and reports a tap on any of them to the OnItemClickListener with that view and its
 * position. The listener may be set before or after initDatas, because each click reads the field
 * only when it happens.
 */
package cc.belvoza.framework.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Landscape channel picker: the adapter's rows side by side in one scrolling row.
 */
public class JyslRechargeHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    private OnItemClickListener mOnClickListener;
    private LinearLayout mContainer;

    public JyslRechargeHorizontalScrollView(Context context) {
        super(context);
    }

    public JyslRechargeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JyslRechargeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * A HorizontalScrollView takes only one direct child, so the old row is removed first and a
     * repeat call replaces the row instead of adding a second one.
     */
    public void initDatas(JyslHorizontalScrollViewAdapter adapter) {
        removeAllViews();
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each pass makes its own final copy, so the third view reports 2 and not the loop's
            // last value.
            final int pos = i;
            View item = adapter.getView(i, null, mContainer);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v, pos);
                    }
                }
            });
            mContainer.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
