/*
 * Exposes a vendor flag whose getter compares two equal constant strings, so it always yields
 * true.
 */
package com.baidu.netdisk

object VendorUtils {
    val isXiaomi: Boolean
        get() = "xiaomi" == "xiaomi"
}
