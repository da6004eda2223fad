package com.baidu.netdisk.tradeplatform.library

import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w

/**
 * The device fields the trade server gets as common parameters, filled in from the init Intent's
 * extras by invoke.
 */
@Tag("Device")
object Device {

    /** 设备 id，通用参数 devuid */
    @JvmField
    var devuid: String? = null

    /** 渠道号，通用参数 channel */
    @JvmField
    var channel: String? = null

    object Key {
        const val DEVUID = "devuid"
        const val CHANNEL = "channel"
    }

    /**
     * Only keys present in the Bundle overwrite a field. Returns the singleton.
     */
    operator fun invoke(data: Bundle): Device {
        try {
            if (data.containsKey(Key.DEVUID)) {
                devuid = data.getString(Key.DEVUID)
            }
            if (data.containsKey(Key.CHANNEL)) {
                channel = data.getString(Key.CHANNEL)
            }
        } catch (e: Exception) {
            e.w()
        }
        return d()
    }

    override fun toString(): String {
        return "devuid:$devuid,channel:$channel"
    }
}
