/*
 * Stops the loading animation in the dialog's content view on dismiss. It pairs with the show
 * listener that starts it, and skips a layout without that view.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter

import android.content.DialogInterface
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.baidu.netdisk.R

internal class LoadingDismissListener(private val view: View) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (view.findViewById<View>(R.id.loading_lottie) != null) {
            val lottieAnimationView = view.findViewById<View>(R.id.loading_lottie) as LottieAnimationView
            lottieAnimationView.cancelAnimation()
        }
    }
}
