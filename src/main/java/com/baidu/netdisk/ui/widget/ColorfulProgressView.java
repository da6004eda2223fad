package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A storage bar: the used share of the space as coloured segments over a background, with a text
 * on the bar: "reading…" while the space is being read, a failure text when that failed, and
 * otherwise the space left (or that the space is exceeded).
 */
public class ColorfulProgressView extends View {

    private static final int[] SEGMENT_COLORS = {0xFF0A76F2, 0xFF27C46B, 0xFFFF9F2E, 0xFF7A5CF0};

    private static final int OVER_COLOR = 0xFFE64340;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mRect = new RectF();

    private final List<Float> mPercentages = new ArrayList<Float>();

    private int mHeight;

    private int mBgColor = 0xFFE4E6EB;

    private boolean mGettingSpace;

    private boolean mGetSpaceFailed;

    private boolean mOver;

    private long mRemain;

    private boolean mShowRemain;

    public ColorfulProgressView(Context context) {
        this(context, null);
    }

    public ColorfulProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The bar's height in pixels. */
    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /** Whether the space is being read (shows a waiting text). */
    public void setIsStatusGettingSapce(boolean getting) {
        mGettingSpace = getting;
        if (getting) {
            mGetSpaceFailed = false;
        }
        invalidate();
    }

    /** Whether reading the space failed (shows a failure text). */
    public void setIsStatusGetSpaceFailed(boolean failed) {
        mGetSpaceFailed = failed;
        if (failed) {
            mGettingSpace = false;
        }
        invalidate();
    }

    /**
     * @param percentages the used shares, one segment each (fractions of the whole)
     * @param isOver      whether the space is exceeded
     * @param remain      the bytes left
     * @param showRemain  whether the text tells the space left
     */
    public void updateView(ArrayList<Float> percentages, boolean isOver, long remain, boolean showRemain) {
        mPercentages.clear();
        if (percentages != null) {
            mPercentages.addAll(percentages);
        }
        mOver = isOver;
        mRemain = remain;
        mShowRemain = showRemain;
        mGettingSpace = false;
        mGetSpaceFailed = false;
        invalidate();
    }

    /** The text the bar shows now. */
    private String getText() {
        if (mGettingSpace) {
            return getResources().getString(R.string.colorful_progress_getting_space);
        }
        if (mGetSpaceFailed) {
            return getResources().getString(R.string.colorful_progress_get_space_failed);
        }
        if (mOver) {
            return getResources().getString(R.string.colorful_progress_over);
        }
        if (mShowRemain) {
            return getResources().getString(R.string.colorful_progress_remain, FileSizeUtils.formatSize(mRemain));
        }
        return "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        mRect.set(0, 0, width, height);
        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float left = 0;
        for (int i = 0; i < mPercentages.size(); i++) {
            float share = Math.max(0f, Math.min(1f, mPercentages.get(i)));
            float right = Math.min(width, left + share * width);
            mPaint.setColor(mOver ? OVER_COLOR : SEGMENT_COLORS[i % SEGMENT_COLORS.length]);
            mRect.set(left, 0, right, height);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            left = right;
        }
        String text = getText();
        if (text.length() > 0) {
            float textWidth = mTextPaint.measureText(text);
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = (height - metrics.bottom - metrics.top) / 2f;
            canvas.drawText(text, (width - textWidth) / 2f, baseline, mTextPaint);
        }
    }
}
