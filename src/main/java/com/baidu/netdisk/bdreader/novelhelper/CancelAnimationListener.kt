package com.baidu.netdisk.bdreader.novelhelper

import android.content.DialogInterface

import com.airbnb.lottie.LottieAnimationView

/**
 * @description: 监听 Dialog dialog cancel 事件，并在 cancel 时关闭 progress 动画
 */
internal class CancelAnimationListener(private val animationView: LottieAnimationView) :
        DialogInterface.OnCancelListener {

    /**
     * Stops the progress animation when the dialog is cancelled, such as by a back press.
     */
    override fun onCancel(dialog: DialogInterface?) {
        animationView.cancelAnimation()
    }
}
