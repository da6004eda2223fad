/*
 * Keeps one shared instance with a fixed map from name to Action. load returns the action
 * registered under an exact name for the caller to run with a context and a parameter map. The
 * only action registered shows a confirm dialog and opens a configured web page.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import android.content.Context
import android.net.Uri
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.dialog.TipsDialog
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity

/**
 * Finds the page actions the trade screens open by name; load gives null for a name no action
 * answers.
 */
class ActionLoader private constructor() {

    /**
     * 一个按名字打开的页面动作，params 为打开时带的参数
     */
    interface Action {
        fun handle(context: Context, params: HashMap<String, Any>)
    }

    /**
     * Only "vipprovidecenter" is registered, so every other name loads null.
     */
    private val actions: Map<String, Action> = mapOf("vipprovidecenter" to VipProvideCenterAction)

    /**
     * Exact, case-sensitive lookup.
     */
    fun load(name: String): Action? = actions[name]

    /**
     * 会员特权中心：提示会员特权有更新，用户确认后打开服务端配置的会员特权页（"server_config_vip_privilege_url"，
     * 个人中心的会员特权入口打开的同一页），参数作为 query 带上；没有配置时不提示
     */
    private object VipProvideCenterAction : Action {
        override fun handle(context: Context, params: HashMap<String, Any>) {
            // A null preferences object, a missing URL or an empty URL all return before any
            // dialog is shown.
            val url = sharePreferences(context)?.getString("server_config_vip_privilege_url", null)
            if (url.isNullOrEmpty()) {
                return
            }
            val builder = Uri.parse(url).buildUpon()
            // Each value is appended as text through toString. For example, "from" to "bought_pv"
            // adds from=bought_pv, and existing query parameters in the configured URL are kept.
            params.forEach { (key, value) -> builder.appendQueryParameter(key, value.toString()) }
            TipsDialog(context, TipsDialog.Style.CONFIRM_AND_CANCEL, false).apply {
                message = context.getString(R.string.tradeplatform_vip_privilege_update)
                confirmText = context.getString(R.string.tradeplatform_vip_privilege_go)
                cancelText = context.getString(R.string.personal_recommend_dialog_cancle)
                setOnConfirmClick {
                    // The URL is built from the builder on click; the builder is not changed after
                    // the loop above.
                    WebActivity.start(context, null, builder.toString())
                    dismiss()
                }
                setOnCancelClick { dismiss() }
                show()
            }
        }
    }

    companion object {
        private val instance = ActionLoader()

        @JvmStatic
        fun getInstance(): ActionLoader = instance
    }
}
