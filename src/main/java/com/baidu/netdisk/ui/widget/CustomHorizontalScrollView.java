package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells whether its left edge is scrolled out of sight.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OverScrolledListenner mListener;

    private boolean mLeftEdgeHidden;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrolledListenner(OverScrolledListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean hidden = l > 0;
        if (hidden != mLeftEdgeHidden) {
            mLeftEdgeHidden = hidden;
            if (mListener != null) {
                mListener.onLeftEdgeHide(hidden);
            }
        }
    }

    public interface OverScrolledListenner {
        /** The left edge went out of sight (true) or came back (false). */
        void onLeftEdgeHide(boolean bHide);
    }
}
