package com.baidu.netdisk.ui.xpan.transmission.share

import android.app.Activity
import com.baidu.netdisk.R
import com.baidu.netdisk.util.ToastUtil2
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import java.lang.ref.WeakReference

/**
 * Result of a QQ / Qzone share of the collection pass code text: a toast for success or failure while the
 * activity is still there; a cancelled share says nothing.
 */
internal class ShareQqTextListener(activity: Activity) : IUiListener {

    private val activityRef = WeakReference(activity)

    override fun onComplete(response: Any?) {
        activityRef.get()?.takeUnless { it.isFinishing }?.let {
            ToastUtil2.showToast(it, R.string.trans_share_qq_success)
        }
    }

    override fun onError(error: UiError?) {
        activityRef.get()?.takeUnless { it.isFinishing }?.let {
            ToastUtil2.showToast(it, R.string.trans_share_qq_failed)
        }
    }

    override fun onCancel() {
    }
}
