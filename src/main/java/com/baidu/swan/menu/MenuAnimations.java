/*
 * Builds the animators the menu popup plays when it opens and closes: the menu body slides along
 * translationY and the mask fades its alpha, in each direction. Opening takes 240 ms for a high
 * menu and 200 ms otherwise. Both closing animators use a fixed 160 ms. The slides share one cubic
 * Bezier curve, and the fades are linear.
 */
package com.baidu.swan.menu;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Animations for showing/dismissing a menu
 */

class MenuAnimations {
    static ObjectAnimator createSlideInAnimator(BaseMenuView menuView) {
        // Only an end value is given, so the slide starts from whatever translationY the view has
        // when it starts; the caller must set that offset first.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menuView, "translationY", 0f);
        long duration = getAnimDuration(menuView);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new MenuCubicBezierInterpolator(0.32f, 0.6f, 0.1f, 1));
        return objectAnimator;
    }

    static ObjectAnimator createFadeInAnimator(View maskView, BaseMenuView menuView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1.0f);
        long durationOfEnter = getAnimDuration(menuView);
        objectAnimator.setDuration(durationOfEnter);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    static ObjectAnimator createFadeOutAnimator(View maskView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f);
        long duration = 160;
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    static ObjectAnimator createSlideOutAnimator(BaseMenuView menuView) {
        // The offset is the view's own height read at call time. An unlaid-out view has height 0
        // and would not move.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menuView, "translationY",
                menuView.getHeight());
        long duration = 160;
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new MenuCubicBezierInterpolator(0.32f, 0.6f,
                0.1f, 1));
        return objectAnimator;
    }

    /**
     * The duration is shared by the slide-in and fade-in, so the mask and the body finish opening
     * together.
     */
    private static long getAnimDuration(BaseMenuView menuView) {
        long duration;
        if (menuView.isHighMenu()) {
            duration = 240;
        } else {
            duration = 200;
        }
        return duration;
    }
}
