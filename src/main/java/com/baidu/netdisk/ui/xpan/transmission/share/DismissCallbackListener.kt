/*
 * Handles cancellation of the text loading dialog that TransShareViewModel.showLoadingDialog
 * builds. On cancel it runs the caller's optional onDismiss callback, or does nothing when no
 * callback was given.
 */
package com.baidu.netdisk.ui.xpan.transmission.share

import android.app.Activity
import android.content.DialogInterface

internal class DismissCallbackListener : DialogInterface.OnCancelListener {
    private val activity: Activity
    private val model: TransShareViewModel
    private val messageRes: Int
    private val onDismiss: (() -> Unit)?
    constructor(activity: Activity, model: TransShareViewModel, messageRes: Int, onDismiss: (() -> Unit)?) {
        this.activity = activity
        this.model = model
        this.messageRes = messageRes
        this.onDismiss = onDismiss
    }

    override fun onCancel(di: DialogInterface?) {
        onDismiss?.invoke()
    }
}
