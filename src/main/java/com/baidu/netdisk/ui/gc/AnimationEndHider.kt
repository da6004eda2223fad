/*
 * Hides the given view as soon as an animation it listens to ends; the start, repeat and cancel
 * callbacks do nothing.
 */
package com.baidu.netdisk.ui.gc

import android.animation.Animator
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.ui.lottie.NetdiskLottieView

/**
 * 类描述：隐藏动画
 */
class AnimationEndHider(private val view: NetdiskLottieView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    /**
     * Android also calls this after a cancel, so a canceled animation hides the view as well.
     */
    override fun onAnimationEnd(animation: Animator?) {
        view.gone()
    }
}
