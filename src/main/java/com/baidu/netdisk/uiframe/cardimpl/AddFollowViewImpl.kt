/*
 * Implements the add-follow view callbacks for an activity. addFollow shows a loading dialog and
 * passes the request to AddFollowPresenter; onAddFollowFinished closes that dialog and reports the
 * result. Success shows a toast and broadcasts the followed uk locally. Network errors, and
 * account errors that AccountErrorHandler consumes, end with no message. Other server error
 * numbers map to string resources, but a non-empty server alert message replaces the mapped text.
 * onPassFollowFinished records a new-friend status for a uk through the provider helper.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.KeyEvent
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.cloudp2p.service.NetWorkUtil
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo
import com.baidu.netdisk.ui.account.AccountErrorHandler
import com.baidu.netdisk.ui.cloudp2p.presenter.AddFollowPresenter
import com.baidu.netdisk.ui.cloudp2p.presenter.IAddFollowView
import com.baidu.netdisk.ui.manager.DialogBuilder2
import com.baidu.netdisk.ui.widget.LoadingDialog
import com.baidu.netdisk.util.ToastUtil2

class AddFollowViewImpl(private val mActivity: Activity) : IAddFollowView {

    private var mProgressDialog: Dialog? = null
    /**
     * The presenter receives this instance as its IAddFollowView.
     */
    private val mAddFollowPresenter = AddFollowPresenter(this)

    /**
     * Code 2167 selects the first content text; any other code, including the 2168 sent from
     * onAddFollowFinished, selects the _b text. The dialog can't be cancelled or closed by
     * touching outside it, so only its OK button, through DismissDialogListener, dismisses it.
     */
    fun showAddBlackDialog(error: Int) {
        val builder = DialogBuilder2()
        val dialog: Dialog
        dialog = if (error == 2167) {
            builder.buildOneButtonDialog(mActivity, R.string.add_error_title, R.string.black_dialog_error_content, R.string.ok)
        } else {
            builder.buildOneButtonDialog(mActivity, R.string.add_error_title, R.string.black_dialog_error_content_b, R.string.ok)
        }
        // The listener is attached after building because it needs the dialog instance it will
        // dismiss.
        builder.setCtrListener(DismissDialogListener(dialog))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    fun addFollow(uk: Long) {
        showProgressDialog(R.string.adding_follow)
        mAddFollowPresenter.addFollow(uk, "normal", null,null,null)
    }

    private fun showProgressDialog(message: Int) {
        mProgressDialog = LoadingDialog.show(mActivity, message)
        // The back key closes the loading dialog; returning false leaves the key event unconsumed.
        mProgressDialog?.setOnKeyListener({ _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissProgressDialog()
            }
            false
        })
    }

    private fun dismissProgressDialog(): Boolean {
        // Dismisses only a dialog that is showing while the activity is not finishing, and reports
        // whether it did so.
        if (mProgressDialog != null && mProgressDialog!!.isShowing && !mActivity.isFinishing) {
            mProgressDialog!!.dismiss()
            return true
        }
        return false
    }

    override fun getActivity(): Activity {
        return mActivity
    }

    /**
     * The loading dialog is closed first in every outcome; a failure with a null resultData shows
     * no message.
     */
    override fun onAddFollowFinished(resultCode: Int, resultData: Bundle?, uk: Long) {
        dismissProgressDialog()
        var ret: String? = null
        // A resultCode of 1 means the follow succeeded.
        if (resultCode == 1) {
            ToastUtil2.showToast(R.string.add_follow_success)
            val localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance())
            localBroadcastManager.sendBroadcast(Intent("com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_ADD_SUCCEED").putExtra("DATA_FRIEND_UK", uk))
            return
        } else if (NetWorkUtil.isNetWorkError(resultData)) {
            return
        } else if (resultData != null) {
            val errorInfo: RemoteExceptionInfo? = resultData.getParcelable<RemoteExceptionInfo>("com.baidu.netdisk.ERROR_INFO")
            if (AccountErrorHandler().handleError(mActivity, errorInfo)) {
                return
            }
            // A bundle without this key yields 0, which falls to the generic add-failed text.
            val errNo: Int = resultData.getInt("com.baidu.netdisk.ERROR")
            val serverMsg: String? = resultData.getString("com.baidu.netdisk.server_alert_message")
            // map the server error code to a message; some codes show a dialog or nothing
            when (errNo) {
                2124 -> {
                    ret = BaseApplication.getInstance().resources.getString(R.string.error_user_not_exist)
                }
                2117 -> {
                    ret = BaseApplication.getInstance().resources.getString(R.string.error_followlist_exceed_limit)
                }
                2138 -> {
                    ret = BaseApplication.getInstance().resources.getString(R.string.add_follow_refuse)
                }
                110 -> {
                    ret = BaseApplication.getInstance().resources.getString(R.string.add_follow_frequent)
                }
                2118 -> {
                    ret = BaseApplication.getInstance().resources.getString(R.string.add_friend_already_friend)
                }
                2165 -> {
                    ret = BaseApplication.getInstance().resources.getString(R.string.add_friend_refuse_any)
                }
                // 2168 shows a blocking dialog instead of a toast.
                2168 -> {
                    showAddBlackDialog(2168)
                    return
                }
                // These two codes end quietly with no toast.
                2163, -19 -> return
                else -> ret = BaseApplication.getInstance().resources.getString(R.string.add_friend_failed)
            }
            if(errNo == 2168){
                return
            }
            // For example, errNo 2117 with serverMsg "limit" shows "limit", while an empty
            // serverMsg shows the follow-list-limit text.
            ret = if (TextUtils.isEmpty(serverMsg)) ret else serverMsg
            if (!TextUtils.isEmpty(ret)) {
                ToastUtil2.showToast(ret)
            }
        }
    }

    override fun onPassFollowFinished(resultCode: Int, resultData: Bundle?, type: Int, uk: Long) {
        // Updates the status with type and uk whatever resultCode and resultData hold.
        val mAccountUtils = AccountUtils.getInstance()
        val mBduss = mAccountUtils.bduss
        val mProviderHelper = CloudP2PProviderHelper(mBduss)
        mProviderHelper.updateNewFriendStatus(BaseApplication.getInstance(), type, uk)
    }

}
