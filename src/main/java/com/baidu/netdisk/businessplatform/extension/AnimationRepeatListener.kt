/*
 * Wraps one lambda as an Animation.AnimationListener that runs it on each repeat; the start and
 * end callbacks do nothing.
 */
package com.baidu.netdisk.businessplatform.extension

import android.view.animation.Animation

class AnimationRepeatListener(private val onRepeat: (Animation) -> Unit) :
    Animation.AnimationListener {
    override fun onAnimationRepeat(animator: Animation) {
        onRepeat(animator)
    }

    override fun onAnimationEnd(animator: Animation) {
    }

    override fun onAnimationStart(animator: Animation) {
    }
}
