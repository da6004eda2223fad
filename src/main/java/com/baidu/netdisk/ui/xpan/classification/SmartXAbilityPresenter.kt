/*
 * Asks the smart device manager for a device's normal directory while a loading dialog is shown,
 * then opens the returned directory in PropertyAlbumActivity or shows a network error toast. The
 * answer arrives through the inner NormalDirReceiver, which dismisses the dialog on both success
 * and failure. onDestroy clears the activity and sets a flag, so a result that arrives later no
 * longer opens anything.
 */
package com.baidu.netdisk.ui.xpan.classification

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ISmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartDuNormalDirResponse

class SmartXAbilityPresenter(
    private var activity: Activity?,
    private val smartDeviceManager: ISmartDevice
) {

    /**
     * Handler() binds to the Looper of the constructing thread, so the presenter must be created
     * on a thread that has one; this one receiver serves every request.
     */
    private val normalDirReceiver = NormalDirReceiver(this, Handler(), null)

    /**
     * Each showLoading call replaces this reference with a new dialog, and dismissDialog acts only
     * on the latest one.
     */
    private var mLoadingDialog: Dialog? = null

    /**
     * Set only by onDestroy and never cleared; openDirectory checks it so a late result cannot
     * start an activity.
     */
    private var mIsDestroy = false

    fun requestNormalDir(smartDevice: SmartDevice) {
        // A cleared or finishing activity returns before any dialog or request, so nothing is left
        // to dismiss.
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        showLoading(activity)
        // The credentials are read from AccountUtils at call time; the result comes back later on
        // normalDirReceiver.
        smartDeviceManager.getSmartDuNormalDir(activity.applicationContext, normalDirReceiver, AccountUtils.getInstance().bduss,
                AccountUtils.getInstance().uid, smartDevice.id)
    }

    fun openDirectory(dir: String?) {
        if (!dir.isNullOrEmpty() && !mIsDestroy && activity != null) {
            val cloudFile = CloudFile(dir)
            cloudFile.directoryType = 1
            PropertyAlbumActivity.startActivity(activity, cloudFile, false)
        }
    }

    private fun showLoading(activity: Activity) {
        mLoadingDialog = DialogBuilder().create(activity)
        mLoadingDialog?.show()
    }

    private fun dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * After this, requestNormalDir returns at once and openDirectory ignores results, but a
     * pending result still dismisses the dialog and can show a toast.
     */
    fun onDestroy() {
        mIsDestroy = true
        activity = null
        dismissDialog()
    }

    inner class NormalDirReceiver(reference: SmartXAbilityPresenter, handler: Handler, callback: ReceiverCallback?)
        : BaseResultReceiver<SmartXAbilityPresenter>(reference, handler, callback) {
        override fun onSuccess(reference: SmartXAbilityPresenter, resultData: Bundle?) {
            var res: SmartDuNormalDirResponse? = null
            if (resultData != null) {
                res = resultData.getParcelable<SmartDuNormalDirResponse>("com.baidu.netdisk.RESULT")
            }
            dismissDialog()
            // Only a response with a non-empty targetDir opens the directory and returns; a null
            // bundle, a missing response or an empty targetDir all fall through to the error
            // toast.
            res?.let {
                if (TextUtils.isEmpty(it.targetDir)) {
                    return@let
                }
                reference.openDirectory(it.targetDir)
                return
            }
            ToastUtil2.showToast(R.string.xpan_common_net_error)
        }

        override fun onFailed(reference: SmartXAbilityPresenter, errType: ErrorType, errno: Int,
                              resultData: Bundle): Boolean {
            dismissDialog()
            ToastUtil2.showToast(R.string.xpan_common_net_error)
            // The return value is whatever the base class gives for this failure, decided after
            // the dialog is closed and the toast shown.
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
