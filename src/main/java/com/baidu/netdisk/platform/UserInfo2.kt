/*
 * Keeps the signed-in user's fields, which load copies from a Bundle; their setters are private to
 * this object.
 */
package com.baidu.netdisk.platform

import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w

object UserInfo2 {

    var bduss: String? = null
        private set

    var stoken: String? = null
        private set

    var uk: Long? = null
        private set

    var uid: String? = null
        private set

    /**
     * Has no public getter; toString is its only reader and prints it unmasked.
     */
    private var baiduId: String? = null

    var vip: Int = 0
        private set

    /**
     * Keys absent from the Bundle leave the previous value, and an exception stops the copy,
     * keeping whatever was set before it.
     */
    internal fun load(data: Bundle): UserInfo2 {
        try {
            if (data.containsKey("UK")) {
                // getLong yields 0 rather than null when the stored value is missing or not a
                // long, so uk is never null once the key exists.
                uk = data.getLong("UK")
            }

            if (data.containsKey("UID")) {
                uid = data.getString("UID")
            }

            if (data.containsKey("BDUSS")) {
                bduss = data.getString("BDUSS")
            }

            if (data.containsKey("STOKEN")) {
                stoken = data.getString("STOKEN")
            }

            if (data.containsKey("BAIDU_ID")) {
                baiduId = data.getString("BAIDU_ID")
            }

            if (data.containsKey("VIP")) {
                vip = data.getInt("VIP")
            }
        } catch (e: Exception) {
            e.w()
        }
        return this.d()
    }

    override fun toString(): String {
        // credentials are masked so they never reach the log
        return "uk:" + uk + "," + "bduss:" + (if (bduss == null) null else "***") + "," + "stoken:" + (if (stoken == null) null else "***") + "," + "baiduId:" + baiduId + "," + "vip:" + vip
    }
}
