package com.baidu.netdisk.businessplatform.extension

/**
 * 文件大小拆解
 *
 * @param this Long 文件大小
 * @param digits Int？ 保留几位小数点
 * @return 文件大小和单位 分别是前和后
 */
fun Long.splitFileSize(digits: Int = 1): Pair<String, String> {
    // Comparisons are strict, so exactly 1048576 bytes gives "1024.0" KB. String.format uses the
    // default locale, so the decimal separator may be a comma.
    return if (this > 1024 * 1024 * 1024) {
        val fileSize = String.format("%.${digits}f", this.toFloat() / (1024 * 1024 * 1024))
        fileSize to "GB"
    } else if (this > 1024 * 1024) {
        val fileSize = String.format("%.${digits}f", this.toFloat() / (1024 * 1024))
        fileSize to "MB"
    } else if (this * 100 / 1024 > 0 && this * Math.pow(10.0, digits.toDouble()) / 1024 >= 0.5) {
        val fileSize = String.format("%.${digits}f", this.toFloat() / 1024)
        fileSize to "KB"
    } else {
        "$this" to "B"
    }
}

/**
 * 文件大小格式化
 *
 * @param this Long 文件大小
 * @param digits Int？ 保留几位小数点
 * @return 文件大小和单位
 */
fun Long.formatFileSize(digits: Int = 1): String {
    val spaceSize = splitFileSize(digits)
    return spaceSize.first + spaceSize.second
}

/**
 * 秒数转天数，可向上取整
 */
fun Long.toCeilDays(): Long {
    // Partial days round up: 86401 s gives 2, and 86400 s gives 1.
    var days = this / (24 * 60 * 60L)
    if (days < 0) {
        days = 0
    } else {
        if (this % (24 * 60 * 60L) != 0L) {
            days += 1
        }
    }
    return days
}
