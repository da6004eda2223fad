/*
 * Runs a user-agreement check: it asks the server whether the agreement needs confirming, may show
 * a dialog with clickable links, sends the user's confirmation back, and hands one result to a
 * caller-supplied listener. checkUserAgreement sets a busy flag and stores the listener, and each
 * outcome handled here ends in notifyResult, which clears the flag, adds a confirm_by_user boolean
 * to the result bundle and resets the listener to a no-op. Whether the dialog was shown is kept in
 * shared preferences under the caller's key, the account uid and the agreement version. Links in
 * the server-supplied HTML are replaced by spans that open a web activity.
 */
package com.baidu.netdisk.tradeplatform.permission

import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State as ServerState
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.api.response.ProtoCheck
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.network.isHasNetwork
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.dialog.CustomDialog
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo

/**
 * The three fields below hold the state of a single pending check: the busy flag, the listener
 * waiting for its result and the dialog on screen.
 */
@Tag("AgreementViewModel")
internal class AgreementViewModel(application: Application) : AndroidViewModel(application) {

    //判断是否正在执行用户协议检测
    private var mCurrentIsChecking = false

    //用户最后一次操作的回调
    private var mListener: ResultListener = { _, _ -> }
    //当前显示的弹框，如果有的话，应该在调用函数时，先关闭
    private var mLastCustomDialog: Dialog? = null

    /**
     * 开始检测用户协议。如果需要显示对话的话，会在[activity]中贴上对话框
     * 每次检测必须传入一个有效的[lastDisplayKey]，用于记录用户协议对话框的显示记录。如果没有有效的
     * [lastDisplayKey]传入，则默认使用服务器返回的数据来确定是否需要弹窗
     *
     * 由于检测到需要弹窗时，先弹出对话框，用户操作完之后，才会将结果通过[listener]回调
     * 所以此方法必须对接一个状态，防止连点。当连点时，不做任何响应
     *
     * [listener]只可以回传如下结果：
     * 1） [State.SUCCESS] 不需要显示弹窗，或者是用户确认弹窗，抛出成功了
     * 2） [State.CANCEL] 用户点击取消，或者以前已显示过弹窗时，回传的结果
     * 3） [State.NET_ERROR] 检测用户协议时，网络异常
     * 4） [State.SERVER_ERROR] 检测用户协议时，服务端报错
     **/
    fun checkUserAgreement(
        activity: FragmentActivity,
        lastDisplayKey: String? = null,
        listener: ResultListener = { _, _ -> }
    ){
        // While a check is pending, including while its dialog waits for the user, later calls
        // return here and their listener is never called.
        if (mCurrentIsChecking) {
            return
        }
        this.mCurrentIsChecking = true
        // The listener is replaced only after the guard passes, so a call rejected above leaves
        // the pending caller's listener in place.
        this.mListener = listener
        requestServer(
            activity,
            resultListener = { resultCode: ServerState, resultData: Bundle ->
                when (resultCode) {
                    ServerState.SUCCESS -> {
                        val checkResult =
                            resultData.get("com.baidu.netdisk.RESULT") as ProtoCheck
                        val version = checkResult.info?.version
                        val tips = checkResult.info?.desc
                        val status = checkResult.status
                        // Status 0 means the user must confirm. Any other status counts as success
                        // without showing a dialog, and confirm_by_user is false.
                        if (status == 0) {//表示需要弹框确认
                            // A status-0 response that lacks either the version or the description
                            // text is reported as SERVER_ERROR.
                            if (version != null && tips != null) {
                                // Example: key "k", uid 42 and version 3 give the preference key
                                // "k:42:3". If that entry is already true, the result is CANCEL
                                // with confirm_by_user false.
                                if (isNeedDisplayUserAgreementDialog(activity, lastDisplayKey, version)) {//需要显示弹框
                                    disPlayUserAgreementDialog(activity, lastDisplayKey, version, tips)
                                } else {//以前显示过，不需要再显示，直接回调取消
                                    notifyResult(State.CANCEL, resultData, false)
                                }
                            } else {
                                notifyResult(State.SERVER_ERROR, resultData, false)
                            }
                        } else {//不需要显示弹框,直接回调成功
                            notifyResult(State.SUCCESS, resultData, false)
                        }
                    }
                    ServerState.NET_ERROR -> {
                        notifyResult(State.NET_ERROR, resultData, false)
                    }
                    ServerState.SERVER_ERROR -> {
                        notifyResult(State.SERVER_ERROR, resultData, false)
                    }
                }
            },
            call = {
                activity.requestServer(service = ISupport::class){
                    protoCheck(
                        context = activity.application,
                        binder = it
                    )
                }
            }
        )
    }

    /**是否需要显示用户协议弹框*/
    private fun isNeedDisplayUserAgreementDialog(
        context: Context,
        lastDisplayKey: String?,
        version: Int
    ): Boolean =
        if (lastDisplayKey.isNullOrEmpty()) {//warning, default need display, even user has shown disclaimer
            // With no key there is no record to consult, so the dialog is shown on every check.
            true
        } else {
            // A missing entry reads as false, so a key and version that have never been recorded
            // do show the dialog.
            !sharePreferences(context)
                .getBoolean(getRecordKey(lastDisplayKey, version), false)
        }

    /**记录用户协议弹框已经显示过*/
    private fun recordHasDisplayDialog(
        context: Context,
        lastDisplayKey: String?,
        version: Int
    ) {
        if (lastDisplayKey == null)
            return
        sharePreferences(context)
            .edit()
            .putBoolean(getRecordKey(lastDisplayKey, version), true)
            .apply()
    }

    /**获取用户协议弹框显示记录的Key*/
    private fun getRecordKey(lastDisplayKey: String, version: Int): String =
        "$lastDisplayKey:${Account.uid}:$version"

    private fun disPlayUserAgreementDialog(
        activity: FragmentActivity,
        lastDisplayKey: String?,
        version: Int,
        agreeInfo: String
    ) {
        // Any earlier dialog still on screen is closed first, so only the newest dialog is held in
        // the field.
        mLastCustomDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        // The dialog uses a custom layout whose content TextView shows the agreement text. Cancel,
        // confirm and dismiss are wired to the reporting paths below.
        mLastCustomDialog = CustomDialog.Builder(activity)
            .setCustomViewId(R.layout.tradeplatform_dialog_usr_agreement)
            .setCreateCustomViewListener { view ->
                view.findViewById<TextView>(R.id.content)
                    .apply {
                        text = getClickableHtml(activity, agreeInfo)
                        // LinkMovementMethod passes taps on the text to its ClickableSpans.
                        // Without it the links built by getClickableHtml would not react.
                        movementMethod = LinkMovementMethod.getInstance()
                    }
            }
            .setTitle(R.string.tradeplatform_user_agree_title)
            .setCancelText(R.string.tradeplatform_disagree_btn)
            .setConfirmText(R.string.tradeplatform_agree_and_continue_btn)
            .setConfirmListener {
                IStats::class.requestServer().apply {
                    count(activity , StatsInfo("click_user_agreement_confirm_btn"))
                }
                // The result is not reported yet. confirmAgreement reports it once the server
                // answers the confirmation.
                confirmAgreement(version, activity)
            }
            .setCancelListener {
                cancelShowDialogByUser(activity)
            }
            .setCancelShowDialogListener {
                // Cancelling the dialog without the button takes the same path as the disagree
                // button, so the listener still gets CANCEL.
                cancelShowDialogByUser(activity)
            }
            .show()
        // The record is written right after show, before the user acts. Even if the user declines,
        // the next check with the same key and version reports CANCEL without showing the dialog
        // again.
        recordHasDisplayDialog(activity, lastDisplayKey, version)
    }

    /**
     * 用户取消用户协议时，上报统计并回调取消结果*/
    private fun cancelShowDialogByUser(activity: FragmentActivity) {
        IStats::class.requestServer().apply {
            count(activity ,  StatsInfo("click_user_agreement_cancel_btn"))
        }
        // Bundle.EMPTY carries no server data, so the listener receives only the confirm_by_user
        // flag, set to true.
        notifyResult(State.CANCEL, Bundle.EMPTY, true)
    }

    private fun getClickableHtml(activity: FragmentActivity, html: String): CharSequence {
        // The flags overload exists only from API 24 (N). Older devices use the single-argument
        // form.
        val spannedHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }
        val clickableHtmlBuilder = SpannableStringBuilder(spannedHtml)
        // Html.fromHtml turns each anchor into a URLSpan. Each one is collected here so it can be
        // replaced.
        val urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length, URLSpan::class.java)
        for (span in urls) {
            setLinkClickable(activity,clickableHtmlBuilder, span)
        }
        d("html $html")
        return clickableHtmlBuilder

    }

    private fun setLinkClickable(
        activity: FragmentActivity,
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan
    ) {
        // Range and flags are read before the span is removed below, because they can no longer be
        // read from the builder afterwards.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickable = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                IStats::class.requestServer().apply {
                    count(activity , StatsInfo("click_user_agreement_url"))
                }
                val url = urlSpan.url
                d("URL-click: $url")
                // The web screen is launched inside the isHasNetwork block, with the span's url
                // passed under "KEY_URL".
                activity.isHasNetwork {
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra(
                        "KEY_URL",
                        url
                    )
                    activity.startActivity(intent)
                }
            }
        }
        // The original URLSpan is removed so that a tap runs only the handler above and not the
        // URLSpan's own click handling.
        clickableHtmlBuilder.removeSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickable, start, end, flags)
    }

    /**回传后台用户确认信息*/
    private fun confirmAgreement(version: Int, activity: FragmentActivity) {
        // The agreement version is sent as the topic. Each result handled here is reported with
        // confirm_by_user true, because it follows the user's confirm tap.
        requestServer(
            activity,
            resultListener = { resultCode: ServerState, resultData: Bundle ->
                when (resultCode) {
                    ServerState.SUCCESS -> {//请求成功
                        notifyResult(State.SUCCESS, resultData, true)
                    }
                    ServerState.NET_ERROR -> {//网络异常
                        notifyResult(State.NET_ERROR, resultData, true)
                    }
                    ServerState.SERVER_ERROR -> {//服务器返回异常
                        notifyResult(State.SERVER_ERROR, resultData, true)
                    }
                }
            },
            call = {
                activity.requestServer(service = ISupport::class){
                    protoConfirm(
                        context = activity.applicationContext,
                        binder = it,
                        topic = version
                    )
                }
            }
        )
    }

    private fun notifyResult(resultCode: State, resultData: Bundle, confirmByUser: Boolean) {
        // Clearing the flag lets the next checkUserAgreement call start a new check.
        this.mCurrentIsChecking = false
        mListener(
            resultCode,
            Bundle().apply {
                // The server data is copied into a new bundle before the flag is added, so
                // Bundle.EMPTY and the request's bundle are not written to.
                putAll(resultData)
                putBoolean("com.baidu.netdisk.tradeplatform.permission.confirm_by_user", confirmByUser)
            }
        )
        // Resetting the listener drops this check's callback, so any later notifyResult call
        // before a new check starts reaches only the no-op listener.
        mListener = { _, _ -> }
    }

}
