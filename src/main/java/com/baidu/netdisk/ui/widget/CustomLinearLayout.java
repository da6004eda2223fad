package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row that asks to be scrolled to its right end when it grows (a deeper folder was added to a
 * path bar).
 */
public class CustomLinearLayout extends LinearLayout {

    private Fling2RightListenner mListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFling2RightListenner(Fling2RightListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > oldw && mListener != null) {
            mListener.onFling2Right(w - oldw);
        }
    }

    public interface Fling2RightListenner {
        /** The row grew by scrolledX pixels on its right. */
        void onFling2Right(int scrolledX);
    }
}
