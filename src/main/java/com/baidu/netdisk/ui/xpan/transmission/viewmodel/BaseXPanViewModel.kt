/*
 * Gives transmission view models one shared loading dialog and a weak handle to the activity they
 * work for. showLoading creates and stores the dialog, and dismissLoading closes and clears it, so
 * the two calls are meant to be used in pairs. rememberActivity and getActivity share activityRef,
 * and because it is a weak reference, the view model does not keep a finished activity in memory.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.AndroidViewModel
import android.content.DialogInterface
import android.os.Build
import android.support.annotation.StringRes
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.manager.DialogBuilder
import java.lang.ref.WeakReference

abstract class BaseXPanViewModel(application: Application) : AndroidViewModel(application) {

    private var loadingDialog : Dialog? = null
    private var activityRef : WeakReference<Activity>? = null

    fun showLoading(activity: Activity, @StringRes msgResId: Int = R.string.xpan_loading, cancelListener: (() -> Unit)? = null) {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone; a
        // finishing or destroyed activity gets no dialog, and loadingDialog is left unchanged.
        val isDestroyAvailable = activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
        if (!isDestroyAvailable) {
            // Falls back to the plain loading dialog when no message dialog could be created
            loadingDialog = (if (msgResId > 0) {
                DialogBuilder().createDialog(activity, -1, msgResId, -1)?.apply {
                    setCanceledOnTouchOutside(false)
                    setOnCancelListener(LoadingCancelListener(activity, this@BaseXPanViewModel, msgResId, cancelListener))
                }
            } else {
                null
            }) ?: DialogBuilder().createLoadingDialog(activity)?.apply {
                setCanceledOnTouchOutside(false)
                setOnCancelListener { cancelListener?.invoke() }
                show()
            }
        }
    }

    fun dismissLoading() {
        // The dialog reference is released after dismissal.
        loadingDialog?.takeIf { it.isShowing }?.apply {
            dismiss()
        }
        loadingDialog = null
    }

    fun rememberActivity(activity: Activity?) {
        // A null or finishing activity leaves any previously remembered activity in place.
        if (activity != null && !activity.isFinishing) {
            activityRef = WeakReference(activity)
        }
    }

    /**
     * Returns null once the activity has been garbage-collected or has started finishing.
     */
    fun getActivity() : Activity? = activityRef?.get()?.takeIf { !it.isFinishing }


    /**
     * Forwards a cancel of the message dialog to the optional callback.
     */
    private class LoadingCancelListener(private val activity: Activity,
                                        private val model: BaseXPanViewModel,
                                        @StringRes
                                        private val msgResId : Int,
                                        private val cancelListener: (() -> Unit)?) : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            cancelListener?.invoke()
        }

    }
}
