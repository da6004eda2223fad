/*
 * A RelativeLayout whose height is derived from its measured width and a width-to-height ratio,
 * set by a layout attribute or by setRatio and applied in onMeasure.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.netdisk.R;

/**
 * 按照指定宽高比确定高度的RelativeLayout
 */
public class FixedRatioRelativeLayout extends RelativeLayout {
    public static final float DEFAULT_ASPECT_RATIO = 1.f;

    private float mRatio = DEFAULT_ASPECT_RATIO;

    public FixedRatioRelativeLayout(final Context context) {
        this(context, null);
    }

    public FixedRatioRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires API 21. It passes defStyleRes to the parent, but init reads the attributes with a
     * default style resource of 0.
     */
    @RequiresApi(api = 21)
    public FixedRatioRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs, defStyleAttr);
    }

    public FixedRatioRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioRelativeLayout,
                defStyle, 0);

        // A missing attribute yields -1, and any negative value falls back to 1, giving a square.
        mRatio = a.getFloat(R.styleable.FixedRatioRelativeLayout_frrl_fix_aspect_ratio, -1.f);
        if (mRatio < 0) {
            mRatio = DEFAULT_ASPECT_RATIO;
        }

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalWidthMode = MeasureSpec.getMode(heightMeasureSpec);

        // Horizontal padding is removed first, so the ratio is applied to the width inside the
        // padding.
        originalWidth -= (getPaddingLeft() + getPaddingRight());

        // Rounds to the nearest pixel: a width of 300 with 10px padding on each side and ratio 2
        // gives 280 / 2 + 0.5 = 140.5, which is cast to 140.
        int adjustedHeight = (int) (originalWidth / mRatio + 0.5f);

        // The computed height is forced exactly, whatever the mode of the incoming height spec.
        int heightMeasureSpecAdjusted = MeasureSpec.makeMeasureSpec(adjustedHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecAdjusted);
    }

    /**
     * Unlike the attribute path, a negative value is kept here. The new ratio takes effect on the
     * next measure pass.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }
}
