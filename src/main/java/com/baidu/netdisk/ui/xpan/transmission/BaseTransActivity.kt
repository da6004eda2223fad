/*
 * Activity base with the same loading-dialog helpers as BaseLoadingFragment, plus overridable
 * hooks for validating launch parameters and fetching data. onDestroy dismisses any dialog that is
 * still showing.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.StringRes
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.manager.DialogBuilder

abstract class BaseTransActivity: BaseActivity() {
    private var mDialog: Dialog? = null

    fun showLoading(@StringRes resId: Int = R.string.xpan_loading, dce: (() -> Unit)? = null) {
        var dialog: Dialog? = null
        // A positive resId builds a dialog with that text. If the build succeeds, the dialog is
        // stored and the method returns before the default dialog is made.
        resId.takeIf { it > 0 }?.let {
            dialog = DialogBuilder()?.createLoadingDialog(this@BaseTransActivity, -1, it, -1)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnCancelListener { dce?.invoke() }
        }
        dialog?.let {
            mDialog = it
            return
        }

        dialog = DialogBuilder()?.createDefaultLoadingDialog(this@BaseTransActivity)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener { dce?.invoke() }
        dialog?.show()
        mDialog = dialog
    }

    fun dismissLoading() {
        // Only a dialog that is currently showing is dismissed, so repeated calls, such as the one
        // in onDestroy, are harmless.
        mDialog?.takeIf { it.isShowing }?.dismiss()
    }

    open fun validateParams(): Boolean {
        return true
    }

    /**
     * A call with no arguments resolves to the parameterless overload above, so an override of
     * this one runs only when a Bundle or an explicit null is passed.
     */
    open fun validateParams(savedInstanceState: Bundle? = null): Boolean {
        return true
    }
    open fun fetchData(refresh: Boolean, loadMore: Boolean) {}

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, so a loading dialog still showing is closed along
        // with the activity.
        dismissLoading()
    }
}
