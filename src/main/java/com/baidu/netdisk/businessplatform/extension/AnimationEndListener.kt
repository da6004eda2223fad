/*
 * Adapts one lambda into an Animation.AnimationListener that runs it only when the animation ends;
 * the start and repeat callbacks do nothing.
 */
package com.baidu.netdisk.businessplatform.extension

import android.view.animation.Animation

class AnimationEndListener(private val onEnd: (Animation) -> Unit) : Animation.AnimationListener {
    override fun onAnimationRepeat(animator: Animation) {
    }

    override fun onAnimationEnd(animator: Animation) {
        onEnd(animator)
    }

    override fun onAnimationStart(animator: Animation) {
    }
}
