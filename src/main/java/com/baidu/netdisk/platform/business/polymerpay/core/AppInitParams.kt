/*
 * Copies the optional app_id and app_key strings from a Bundle into read-only properties. If
 * reading throws, the values stay null. isIncomplete reports when either one is missing or empty.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

import android.os.Bundle

/**
 * 初始化参数
 */
class AppInitParams(data: Bundle) {

    var appId: String? = null
        private set

    var appKey: String? = null
        private set

    init {
        try {
            if (data.containsKey("app_id")) {
                appId = data.getString("app_id")
            }
            if (data.containsKey("app_key")) {
                appKey = data.getString("app_key")
            }
        } catch (e: Exception) {
        }

    }

    fun isIncomplete() = appId.isNullOrEmpty() || appKey.isNullOrEmpty()
}
