/*
 * Fetches the client configuration from the product endpoint and copies its fields into the shared
 * preferences, where other pages read them back through the keys below. The request asks the
 * server to skip its cache when forceRefresh is set. The response's info object is parsed with
 * Gson into AppConfig and written in one editor batch. Nothing is written when info is absent. The
 * job's result is only whether a configuration was parsed.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.api.response.AppConfig
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.google.gson.Gson

/**
 * 客户端配置：写入交易平台的公共偏好，分享入口、会员特权入口与佣金页按它显示。
 * [forceRefresh] 要求服务端不用缓存的配置。结果为是否取得了配置。
 */
class ConfigJob(private val context: Context, private val forceRefresh: Boolean, private val receiver: ResultReceiver?)
    : BaseJob("ConfigJob") {

    override fun performExecute() {
        val preferences = context.sharePreferences()
        // The response handler runs only with a parsed response, and its return value is what the
        // job reports.
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // The flag goes to the server as an int: 1 for forced, 0 otherwise.
            it.config(if (forceRefresh) 1 else 0)
        }.invoke { response ->
            val config = response.info?.let { Gson().fromJson(it, AppConfig::class.java) }
            // With no config, the values stored by an earlier run stay in place.
            if (config != null) {
                preferences.edit().apply {
                    // A flag the server leaves out is stored as 0, the same value a page gets for
                    // a key that was never written.
                    putInt(KEY_SHOW_SHARE_ENTRANCE, config.showShareEntrance ?: 0)
                    putInt(KEY_SHOW_OTHER_PRODUCT_SHARE_ENTRANCE, config.showOtherProductShareEntrance ?: 0)
                    putInt(KEY_SHOW_VIDEO_SHARE_ENTRANCE, config.showVideoShareEntrance ?: 0)
                    putInt(KEY_SHOW_VIP_PRIVILEGE, config.showVipPrivilegeEntrance ?: 0)
                    // Passing a null string to SharedPreferences.Editor acts as remove, so a
                    // missing URL clears any URL stored before.
                    putString(KEY_VIP_PRIVILEGE_URL, config.vipPrivilegeUrl)
                    putString(KEY_SHARE_COMMISSION_URL, config.shareCommissionUrl)
                    putString(KEY_SHARE_COMMISSION_RULE_URL, config.shareCommissionRuleUrl)
                    putInt(KEY_IS_TO_VIP_PAGE_BUY_ENJOY_FREELY, config.isToVipPageBuyEnjoyFreely ?: 0)
                }.apply()
            }
            // This is true only when info parsed into a config. An empty object still counts, and
            // then every flag is stored as 0.
            config != null
        }
    }

    private companion object {
        // the keys the share, personal center and commission pages read
        const val KEY_SHOW_SHARE_ENTRANCE = "server_confing_show_share_entrance"
        const val KEY_SHOW_VIDEO_SHARE_ENTRANCE = "server_confing_show_video_share_entrance"
        const val KEY_SHOW_OTHER_PRODUCT_SHARE_ENTRANCE = "server_config_show_other_product_share_entrance"
        const val KEY_IS_TO_VIP_PAGE_BUY_ENJOY_FREELY = "server_config_is_to_vip_page_buy_enjoy_freely"
        const val KEY_SHOW_VIP_PRIVILEGE = "server_config_show_vip_privilege"
        const val KEY_VIP_PRIVILEGE_URL = "server_config_vip_privilege_url"
        const val KEY_SHARE_COMMISSION_URL = "server_config_share_commission_url"
        const val KEY_SHARE_COMMISSION_RULE_URL = "server_config_share_commission_rule_url"
    }
}
