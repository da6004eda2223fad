/*
 * Turns prices in cents, durations in seconds and byte sizes into display strings, using Locale.US
 * so the decimal point is always a dot.
 */
package com.baidu.netdisk.tradeplatform.library.utils

import java.util.Locale

/**
 * 价格（分）的元表示：整元不带小数，如 800 为 "8"，850 为 "8.5"，855 为 "8.55"
 */
fun Int.getPrice(): String {
    val yuan = this / 100
    val cents = Math.abs(this % 100)
    return when {
        cents == 0 -> yuan.toString()
        // A single trailing zero is dropped: 1230 gives yuan 12 and cents 30, so "12.3".
        cents % 10 == 0 -> String.format(Locale.US, "%d.%d", yuan, cents / 10)
        else -> String.format(Locale.US, "%d.%02d", yuan, cents)
    }
}

/**
 * [price]（分）的元表示，同 [Int.getPrice]
 */
@JvmName("priceOf")
fun getPrice(price: Int): String = price.getPrice()

/**
 * 时长（秒）显示为 分:秒，满一小时为 时:分:秒，如 65 为 "01:05"
 */
fun Long.getTime(): String {
    val hours = this / 3600
    // Example: 3725 gives 1 h, 2 min and 5 s, so "01:02:05".
    val minutes = this % 3600 / 60
    val seconds = this % 60
    return if (hours > 0) {
        String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}

/**
 * 文件大小（字节）的显示，如 1536 为 "1.5KB"；0 或更小时为空
 */
fun getSize(size: Long): String? {
    if (size <= 0) {
        return ""
    }
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = size.toDouble()
    var unit = 0
    // Divides by 1024 until the value is below 1024 or the unit is TB, so 1048576 gives "1.0MB".
    // Under 1024 bytes the size prints as is, e.g. "512B".
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "${size}B" else String.format(Locale.US, "%.1f%s", value, units[unit])
}
