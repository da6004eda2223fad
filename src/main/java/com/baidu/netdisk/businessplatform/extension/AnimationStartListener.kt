/*
 * Wraps one lambda as an Animation.AnimationListener that runs it when the animation starts; the
 * end and repeat callbacks do nothing.
 */
package com.baidu.netdisk.businessplatform.extension

import android.view.animation.Animation

class AnimationStartListener(private val onStart: (Animation) -> Unit) : Animation.AnimationListener {
    override fun onAnimationStart(animator: Animation) {
        onStart(animator)
    }

    override fun onAnimationEnd(animator: Animation) {
    }

    override fun onAnimationRepeat(animator: Animation) {
    }
}
