/*
 * Draws a track over the whole view with fully rounded ends, then a filled part over it, reusing
 * one RectF. Progress is a percentage clamped to 0..100, and each change redraws the bar.
 */
package com.baidu.netdisk.ui.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar with round ends: a light track and the filled part (0..100).
 */
public class RoundCornerProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mRect = new RectF();

    private float mProgress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setColor(0xFF3C8CF0);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamps the value, for example 150 to 100 and -5 to 0, then invalidates to redraw.
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes the ends semicircles.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // The fill's left, top and bottom stay from the track; only right moves. For example,
        // width 200 and progress 25 give right 50.
        mRect.right = getWidth() * mProgress / 100f;
        // At 0 progress right is 0, so only the track is drawn.
        if (mRect.right > 0) {
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
