/*
 * Resolves a pan jump URL into an in-app scheme. jumpToOpenUrl shows a progress dialog and asks
 * SmartDeviceServiceImpl to decode the URL with the current account's bduss and uid, and
 * DecodeReceiver receives the outcome. On success the dialog closes and the decoded string opens
 * WapLauncherActivity. On failure it closes and either a toast or a not-supported dialog appears.
 * Every UI step goes through runOnActivity, which skips the work once the weakly held activity is
 * gone, finishing or destroyed.
 */
package com.baidu.netdisk.account

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.WapLauncherActivity
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.xpan.SmartDeviceServiceImpl
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import java.lang.ref.WeakReference

class OpenUrlJumpHelper(activity: Activity) {

    private val mActivity: WeakReference<Activity> = WeakReference<Activity>(activity)
    private val smartDeviceService: SmartDeviceServiceImpl = SmartDeviceServiceImpl()

    /**
     * Holds only the dialog from the latest jumpToOpenUrl call. An earlier dialog is replaced here
     * and can no longer be dismissed through dismissDialog.
     */
    private var dialog: Dialog? = null

    fun jumpToOpenUrl(openUrl: String) {
        runOnActivity { activity ->
            dialog = DialogBuilder().build(activity).also { it.show() }
            smartDeviceService.let {
                it.decodeQrcodeSchemePath(
                    activity.applicationContext,
                    DecodeReceiver(activity, Handler(), null),
                    AccountUtils.getInstance().bduss,
                    AccountUtils.getInstance().uid,
                    openUrl
                )
            }
        }
    }

    private fun runOnActivity(run: (activity: Activity) -> Any?) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices are checked with
        // isFinishing alone.
        mActivity.get()?.takeIf { !it.isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !it.isDestroyed) }
            ?.let {
                run(it)
            }
    }

    private inner class DecodeReceiver(activity: Activity, handler: Handler, callback: ReceiverCallback?) :
        BaseResultReceiver<Activity>(activity, handler, callback) {
        override fun onSuccess(reference: Activity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            dismissDialog()
            resultData?.let {
                // A missing result key yields null, and jumpToDecodeScheme then does nothing.
                val result = it.getString("com.baidu.netdisk.RESULT")
                this@OpenUrlJumpHelper.jumpToDecodeScheme(result)
            }
        }

        override fun onFailed(reference: Activity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            dismissDialog()
            // Only network errors get a toast; every other error type is shown as an unsupported
            // scheme.
            if (errType === ErrorType.NETWORK_ERROR) {
                ToastUtil2.showToast(R.string.xpan_net_error)
            } else {
                this@OpenUrlJumpHelper.showNotSupportDialog()
            }
            return true
        }
    }

    fun jumpToDecodeScheme(schemeFrom: String?) {
        runOnActivity { activity ->
            schemeFrom?.also {
                WapLauncherActivity.start(activity, it)
            }
        }
    }

    fun showNotSupportDialog() {
        runOnActivity {
            QrScanLauncher.showDialog(it, R.string.qr_schema_not_netdisk_title,
                R.string.qr_schema_not_netdisk)
        }
    }

    fun dismissDialog() {
        dialog?.let {
            it.takeIf { it.isShowing }?.dismiss()
        }
    }

    companion object {

        fun isPanJumpUrl(content: String): Boolean =
            runCatching { Uri.parse(content) }
                .getOrNull()
                ?.run {
                    host?.endsWith("pan.baidu.com") == true && pathSegments.containsAll(arrayListOf("union", "jump"))
                } == true
    }
}
