package com.baidu.netdisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that keeps the width-to-height ratio of the size it is given: it takes the width
 * its parent allows and sets its height from the ratio (the banner's image size).
 */
public class FixedRatioImageView extends ImageView {

    private int mRatioWidth;

    private int mRatioHeight;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The size whose ratio the view keeps; 0 for either side drops the ratio.
     */
    public void setSize(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatioWidth <= 0 || mRatioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = mRatioWidth;
        }
        int height = (int) ((long) width * mRatioHeight / mRatioWidth);
        setMeasuredDimension(width, height);
    }
}
