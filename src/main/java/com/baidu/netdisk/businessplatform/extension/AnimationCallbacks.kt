package com.baidu.netdisk.businessplatform.extension

import android.view.animation.Animation

/**
 * 以 lambda 形式监听动画的各个阶段
 *
 * @param onRepeat [Unit] Animation.onAnimationRepeat
 * @param onEnd [Unit] Animation.onAnimationEnd
 * @param onStart [Unit] Animation.onAnimationStart
 */
class AnimationCallbacks(private val onRepeat: (Animation) -> Unit,
                         private val onEnd: (Animation) -> Unit,
                         private val onStart: (Animation) -> Unit) : Animation.AnimationListener {
    /**
     * Each stage calls its own lambda, and all three are required, so pass an empty lambda for a
     * stage to ignore.
     */
    override fun onAnimationRepeat(animator: Animation) = onRepeat(animator)

    override fun onAnimationEnd(animator: Animation) = onEnd(animator)

    override fun onAnimationStart(animator: Animation) = onStart(animator)
}
