/*
 * Spins the image around its centre with an endless linear rotation, one full turn per second,
 * from startRotate until stopRotate or detachment from the window; a flag records whether the spin
 * is running.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns round its centre while loading: one turn a second until stopped.
 */
public class RotateImageView extends ImageView {

    private static final long TURN_MS = 1000L;

    private boolean mRotating;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRotate() {
        setVisibility(VISIBLE);
        // A second start only makes the view visible and leaves the running animation alone, so
        // the turn does not restart.
        if (mRotating) {
            return;
        }
        mRotating = true;
        RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(TURN_MS);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        startAnimation(turn);
    }

    public void stopRotate() {
        mRotating = false;
        clearAnimation();
    }

    public boolean isRotating() {
        return mRotating;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the flag as well as the animation, so a view attached again can start spinning.
        stopRotate();
        super.onDetachedFromWindow();
    }
}
