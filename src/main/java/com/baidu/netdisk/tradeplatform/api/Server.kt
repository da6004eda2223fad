package com.baidu.netdisk.tradeplatform.api

import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.tradeplatform.library.App

/**
 * The hosts of the trade platform's requests.
 */
object Server {

    /**
     * The trade API host ("scheme://host", no trailing slash): the "mainHost" of the init Intent,
     * else the app's API domain.
     */
    val host: String
        get() = App.mainHost?.takeIf { it.isNotEmpty() }?.trimEnd('/') ?: NetworkConfig.getApiHostDomain()

    /** 分佣规则页 */
    val DEFAULT_SHARE_COMMISSION_RULE_URL: String
        get() = "$host/pmall/file/html/commission/rule"

    /** 分佣入口页 */
    val DEFAULT_SHARE_COMMISSION_URL: String
        get() = "$host/pmall/file/html/commission/index"

    /** 蜻蜓 FM 的接口主机 */
    const val QINGTING_FM_HOST = "https://api.open.qingting.example"
}
