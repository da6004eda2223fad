package com.baidu.netdisk.tradeplatform.player.core.adapter

import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w

/**
 * The play SDK's settings the host app hands the trade platform in the init Intent: where the SDK's
 * libraries lie and its access keys.
 */
@Tag("PlaySDK")
object PlaySDK {

    @JvmField
    var soPath: String? = null

    @JvmField
    var soCorePath: String? = null

    @JvmField
    var accessKey: String? = null

    @JvmField
    var secretKey: String? = null

    object Key {
        const val SO_PATH = "PLAY_SDK_SO_PATH"
        const val SO_CORE_PATH = "PLAY_SDK_SO_CORE_PATH"
        const val AK = "PLAY_SDK_AK"
        const val SK = "PLAY_SDK_SK"
    }

    /**
     * Only keys present in the Bundle overwrite a field. Returns the singleton.
     */
    operator fun invoke(data: Bundle): PlaySDK {
        try {
            if (data.containsKey(Key.SO_PATH)) {
                soPath = data.getString(Key.SO_PATH)
            }
            if (data.containsKey(Key.SO_CORE_PATH)) {
                soCorePath = data.getString(Key.SO_CORE_PATH)
            }
            if (data.containsKey(Key.AK)) {
                accessKey = data.getString(Key.AK)
            }
            if (data.containsKey(Key.SK)) {
                secretKey = data.getString(Key.SK)
            }
        } catch (e: Exception) {
            e.w()
        }
        return d()
    }

    override fun toString(): String {
        return "soPath:$soPath,soCorePath:$soCorePath"
    }
}
