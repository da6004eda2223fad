/*
 * Holds app-wide strings that load copies from a Bundle; each can be read from anywhere but set
 * only inside this object.
 */
package com.baidu.netdisk.platform

import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w

@Tag("App")
object AppInfo2 {

    var version: String? = null
        private set

    var ua: String? = null
        private set

    var rc4Key: String? = null
        private set

    var zid: String? = null
        private set

    /**
     * Only keys present in the Bundle overwrite a field, so a partial Bundle keeps earlier values.
     * If reading throws, fields set before the failure stay set and the rest keep their old
     * values.
     */
    internal fun load(data: Bundle): AppInfo2 {
        try {
            if (data.containsKey("version")) {
                version = data.getString("version")
            }

            if (data.containsKey("User-Agent")) {
                ua = data.getString("User-Agent")
            }

            if (data.containsKey("rc4key")) {
                rc4Key = data.getString("rc4key")
            }

            if (data.containsKey("zid")) {
                zid = data.getString("zid")
            }
        } catch (e: Exception) {
            e.w()
        }
        return this.d()
    }

    /**
     * Every field except the key prints as stored, null included.
     */
    override fun toString(): String {
        // the key is masked so it never reaches the log
        return "version:" + version + "," + "ua:" + ua + "," + "rc4Key:" + (if (rc4Key == null) null else "***") + "," + "zid:" + zid
    }
}
