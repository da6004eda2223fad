package com.baidu.netdisk.bdreader.novelhelper

import android.content.DialogInterface

import com.airbnb.lottie.LottieAnimationView

/**
 * @description: 监听 Dialog Dismiss 事件，并在 dismiss 时关闭 progress 动画
 */
internal class DismissAnimationListener(private val animationView: LottieAnimationView) :
        DialogInterface.OnDismissListener {
    /**
     * Stops the progress animation whenever the dialog closes, so it does not keep running unseen.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        animationView.cancelAnimation()
    }

}
