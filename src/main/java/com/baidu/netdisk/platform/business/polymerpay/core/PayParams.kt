/*
 * Reads the user id stored under the "UK" key of a Bundle. isUidEmpty treats a missing key, a null
 * or empty string and a read exception alike.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

import android.os.Bundle

/**
 * 支付信息参数
 */
class PayParams(data: Bundle) {

    var uid: String? = null
        private set

    companion object {
        const val UK = "UK"
    }

    init {
        try {
            if (data.containsKey(UK)) {
                uid = data.getString(UK)
            }
        } catch (e: Exception) {
        }

    }

    fun isUidEmpty() = uid.isNullOrEmpty()
}
