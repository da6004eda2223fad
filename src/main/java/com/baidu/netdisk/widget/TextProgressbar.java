/*
 * Draws a horizontal progress bar with a label centred on it, made of the caller's text, a space
 * and the progress as a whole percent of the maximum.
 */
package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text centred over it ("installing", say), followed by the
 * progress in percent.
 */
public class TextProgressbar extends ProgressBar {

    /**
     * White anti-aliased paint for the label, 26 px by default; setTextSize changes it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Rect mBounds = new Rect();

    private String mText = "";

    public TextProgressbar(Context context) {
        this(context, null);
    }

    public TextProgressbar(Context context, AttributeSet attrs) {
        // Without a style attribute the bar takes the platform's horizontal style, so it fills
        // rather than spins.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(26);
        // With a maximum of 100 the progress value is the percent itself until a caller changes
        // the maximum.
        setMax(100);
    }

    public void setText(String text) {
        // Null is stored as empty text, so the label then starts with the space, as in " 50%".
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * The text size in pixels.
     */
    public void setTextSize(int size) {
        mPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 37 of a maximum of 200 gives 3700 / 200 = 18, not
        // 18.5; a maximum of 0 shows 0.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        String label = mText + " " + percent + "%";
        mPaint.getTextBounds(label, 0, label.length(), mBounds);
        float x = (getWidth() - mBounds.width()) / 2f;
        // Bounds are measured from the baseline, so placing the baseline half the text height
        // below the centre roughly centres the glyphs: a height of 40 with text 20 high gives y =
        // 30.
        float y = (getHeight() + mBounds.height()) / 2f;
        canvas.drawText(label, x, y, mPaint);
    }
}
