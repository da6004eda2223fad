/*
 * Fragment base that keeps one loading dialog, created by showLoading and closed by
 * dismissLoading; cancelling that dialog calls the optional dce callback.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.app.Dialog
import android.support.annotation.StringRes
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.widget.BaseFragment

abstract class BaseLoadingFragment: BaseFragment() {
    /**
     * Holds the dialog from the latest showLoading call; each call overwrites it.
     */
    private var mDialog: Dialog? = null

    fun showLoading(@StringRes resId: Int = R.string.xpan_loading, dce: (() -> Unit)? = null) {
        var dialog: Dialog? = null
        // A positive resId builds a dialog with that text. If the build succeeds, the dialog is
        // stored and the default dialog below is skipped.
        resId.takeIf { it > 0 }?.let {
            dialog = DialogBuilder()?.createLoadingDialog(activity, -1, it, -1)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnCancelListener { dce?.invoke() }
        }
        dialog?.let {
            mDialog = it
            return
        }

        dialog = DialogBuilder()?.createDefaultLoadingDialog(activity)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener { dce?.invoke() }
        dialog?.show()
        mDialog = dialog
    }

    fun dismissLoading() {
        // Dialogs that are not showing are skipped, so calling this twice, or before showLoading,
        // does nothing.
        mDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
