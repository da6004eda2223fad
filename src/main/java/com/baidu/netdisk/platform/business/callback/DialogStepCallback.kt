/*
 * Abstract incentive callback that leaves beforeDoStep, onStepDone and onNo as no-ops and requires
 * onCancel. Each instance also carries a ReceiverView preset to the normal scene layout with
 * bottom enter/exit animation.
 */
package com.baidu.netdisk.platform.business.callback

import android.support.annotation.UiThread
import com.baidu.netdisk.ui.view.ReceiverView
import com.baidu.netdisk.ui.view.SceneDialogAnimStyle
import com.baidu.netdisk.ui.view.SceneDialogLayoutStyle

abstract class DialogStepCallback : IncentiveCallback {

    override fun beforeDoStep() {

    }

    override fun onStepDone(currentStepIndex: Int, totalSteps: Int) {

    }

    override fun onNo() {

    }

    @UiThread
    abstract fun onCancel()

    @UiThread
    open fun onShow() {

    }

    val dialogBuilder = ReceiverView().use {
        layoutStyle = SceneDialogLayoutStyle.SCENE_DIALOG_STYLE_NORMAL
        animStyle = SceneDialogAnimStyle.BOTTOM_ENTER_EXIT
    }

    /**
     * Passing null leaves the preset unchanged, and returning this allows chaining.
     */
    fun configureDialog(function: ((ReceiverView) -> Unit)?): DialogStepCallback {
        function?.invoke(dialogBuilder)
        return this
    }
}
