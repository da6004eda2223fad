/*
 * Wraps the support library's path interpolator so menu animations can be built from the four
 * control-point values.
 */
package com.baidu.swan.menu;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * 三次贝塞尔曲线插值器，控制点(x1, y1)、(x2, y2)
 */
class MenuCubicBezierInterpolator implements Interpolator {

    private final Interpolator mInterpolator;

    MenuCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mInterpolator = PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        // Pure delegation, with the curve running from (0,0) to (1,1).
        return mInterpolator.getInterpolation(input);
    }
}
