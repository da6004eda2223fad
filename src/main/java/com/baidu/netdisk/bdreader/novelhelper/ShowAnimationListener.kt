package com.baidu.netdisk.bdreader.novelhelper

import android.content.DialogInterface

import com.airbnb.lottie.LottieAnimationView

/**
 * @description: 监听 dialog show 事件，并在 show 时播放 progress 动画
 */
internal class ShowAnimationListener(private val animationView: LottieAnimationView) : DialogInterface.OnShowListener {

    /**
     * Starts the progress animation on every show, so showing the dialog again replays it.
     */
    override fun onShow(dialog: DialogInterface?) {
        animationView.playAnimation()
    }
}
