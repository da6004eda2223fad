/*
 * Draws a full track ring and, over it, an arc whose sweep follows the main progress, both inside
 * the view's padding. setMainProgress clamps the value and then redraws.
 */
package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as its main progress grows from 0 to getMaxProgress.
 */
public class PullDownCircleProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private static final int TRACK_COLOR = 0xFFE1E6EE;

    private static final int PROGRESS_COLOR = 0xFF3B8BF6;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mOval = new RectF();

    private int mMainProgress;

    public PullDownCircleProgressBar(Context context) {
        this(context, null);
    }

    public PullDownCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, so both strokes are 6 pixels wide at a density of 2.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(TRACK_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(PROGRESS_COLOR);
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    /**
     * Progress outside 0..getMaxProgress is held at the nearer end.
     */
    public void setMainProgress(int progress) {
        // 150 is held at 100 and -5 at 0, so the sweep never passes a full turn or runs backward.
        mMainProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is drawn centred on its path, so insetting by half its width keeps the whole
        // ring inside the padding.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mOval, mTrackPaint);
        // Starts at -90 degrees, the top, because 0 degrees points to three o'clock. Progress 25
        // sweeps 360 * 25 / 100 = 90 degrees. false draws the arc without lines to the centre.
        canvas.drawArc(mOval, -90, 360f * mMainProgress / MAX_PROGRESS, false, mProgressPaint);
    }
}
