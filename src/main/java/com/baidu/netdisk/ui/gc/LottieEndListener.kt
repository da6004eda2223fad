/*
 * Attached by GarbageCleanResultActivity.playAnimation each time a feedback animation starts. Only
 * the end callback acts; the other three are empty, so start, repeat and cancel leave visibility
 * unchanged.
 */
package com.baidu.netdisk.ui.gc

import android.animation.Animator

import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.ui.lottie.NetdiskLottieView

/**
 * Hides the animation view when its animation ends.
 */
class LottieEndListener(private val view: NetdiskLottieView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
        //NOOP
    }

    override fun onAnimationEnd(animation: Animator?) {
        view.gone()
    }

    override fun onAnimationCancel(animation: Animator?) {
        //NOOP
    }

    override fun onAnimationStart(animation: Animator?) {
        //NOOP
    }

}
