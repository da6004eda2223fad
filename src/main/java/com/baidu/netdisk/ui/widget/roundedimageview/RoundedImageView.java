/*
 * Draws an image clipped to a rounded rectangle that covers the whole view, with a separate radius
 * per corner. setCornerRadius stores the radii and asks for a redraw, and onDraw rebuilds the clip
 * from the current size on every draw.
 */
package com.baidu.netdisk.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose four corners are rounded, each with its own radius (pixels).
 */
public class RoundedImageView extends ImageView {

    /**
     * Four x/y radius pairs, clockwise from top-left, as Path.addRoundRect reads them; all zero
     * until set, which gives square corners.
     */
    private final float[] mRadii = new float[8];
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        // Bottom-right is stored before bottom-left because the pairs run clockwise, unlike the
        // parameter order.
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
