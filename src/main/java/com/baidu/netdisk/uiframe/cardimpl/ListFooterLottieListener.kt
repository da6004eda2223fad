/*
 * Applies a loaded composition to the footer's loading view at 0.6 scale and starts playback
 * unless it is already animating. The composition must be non-null, or the assertion throws.
 */
package com.baidu.netdisk.uiframe.cardimpl

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.OnCompositionLoadedListener
import com.baidu.netdisk.ui.lottie.NetdiskLottieView

class ListFooterLottieListener(private val view: NetdiskLottieView) : OnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition?) {
        view.run {
            setComposition(composition!!)
            scale = 0.6F
            if (!isAnimating) {
                playAnimation()
            }
        }
    }

}
