/*
 * Turns a count of remaining seconds into a Chinese countdown phrase followed by the label.
 */
package com.baidu.netdisk.ui.xpan.extension

internal fun formatRemainingTime(seconds: Long, label: String = "即将永久删除"): String {
    // Adjacent ranges share their end values, but when takes the first match, so 86400 gives 1 day
    // and 3600 gives 1 hour. Division truncates, so 7199 gives 1 hour. Anything under 60,
    // including zero or negative values, shows as 1 minute.
    return when(seconds) {
        in 86400L..Long.MAX_VALUE -> (seconds / 86400L).toString() + "天后" + label
        in 3600L..86400L -> (seconds / 3600L).toString() + "小时后" + label
        in 60L..3600L -> (seconds / 60L).toString() + "分钟后" + label
        else -> "1分钟后" + label
    }
}
