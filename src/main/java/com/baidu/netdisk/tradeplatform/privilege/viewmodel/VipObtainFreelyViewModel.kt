/*
 * A view model with two jobs: refreshing the user's enjoy-freely membership and offering a
 * free-claim dialog. The dialog decides membership only from the flag already stored in Account,
 * so its answer reflects whatever the last query stored. Non-members get a confirm-only notice and
 * nothing is sent. Members get a confirm-and-cancel dialog. Confirming dismisses it and calls
 * obtain, which sends the claim through requestServer and turns the outcome into one long toast.
 */
package com.baidu.netdisk.tradeplatform.privilege.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.view.ToastUtil
import com.baidu.netdisk.tradeplatform.library.view.dialog.TipsDialog
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager

/**
 * 畅享会员：进入商城页面时刷新用户的畅享会员身份
 */
class VipObtainFreelyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 向服务端查询 VIP 特权；结果写入 Account 的畅享会员标记
     */
    fun queryVipEnjoyFreelyInfo(context: Context) {
        // No receiver is passed, so the caller gets no callback here and reads the outcome later
        // through Account.
        PrivilegeManager().queryVipPrivilegeInfo(context.applicationContext, null)
    }

    /**
     * 畅享券领取弹窗：畅享会员确认后免费领取商品 [pid] 的 [skuId]（服务端再校验会员身份与领取记录）；
     * 不是畅享会员时只提示，不领取
     */
    fun showVipObtainFreelyTicketDialog(activity: FragmentActivity, pid: String, skuId: String) {
        // The check is local only; when it fails the method returns after showing the notice, so
        // no claim request is made.
        if (!Account.isEnjoyFreelyUser()) {
            TipsDialog(activity, TipsDialog.Style.CONFIRM_ONLY).apply {
                message = activity.getString(R.string.tradeplatform_enjoy_freely_ticket_not_member)
                confirmText = activity.getString(R.string.tradeplatform_know_it)
                setOnConfirmClick { dismiss() }
                show()
            }
            return
        }
        TipsDialog(activity, TipsDialog.Style.CONFIRM_AND_CANCEL).apply {
            message = activity.getString(R.string.tradeplatform_enjoy_freely_ticket_message)
            confirmText = activity.getString(R.string.tradeplatform_free_get)
            cancelText = activity.getString(R.string.tradeplatform_cancel)
            // The dialog is dismissed before the request starts, so the toast from obtain appears
            // with no dialog over it.
            setOnConfirmClick {
                dismiss()
                obtain(activity, pid, skuId)
            }
            setOnCancelClick { dismiss() }
            show()
        }
    }

    private fun obtain(activity: FragmentActivity, pid: String, skuId: String) {
        // The callback gets a state and a bundle and picks exactly one message for the toast.
        requestServer(activity, { state, bundle ->
            val message = when {
                state == State.SUCCESS -> R.string.tradeplatform_enjoy_freely_ticket_success
                // SUCCESS is tested first. Otherwise the error code in the bundle decides: 502
                // gives the already-obtained message, 398 the not-exist message, and any other
                // code (including a missing one, which getInt reads as 0) the generic failure.
                bundle.getInt("com.baidu.netdisk.ERROR") == 502 -> R.string.tradeplatform_enjoy_freely_obtain_fail_been_obtain
                bundle.getInt("com.baidu.netdisk.ERROR") == 398 -> R.string.tradeplatform_enjoy_freely_obtain_fail_not_exist
                else -> R.string.tradeplatform_enjoy_freely_obtain_fail
            }
            ToastUtil.showToast(activity, message, Toast.LENGTH_LONG)
        }) {
            // The value requestServer hands to this block is passed on as the last argument of
            // obtainPrivilegeProduct, together with the application context.
            PrivilegeManager().obtainPrivilegeProduct(activity.applicationContext, pid, skuId, it)
        }
    }
}
