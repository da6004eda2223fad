package com.baidu.netdisk.businessplatform.extension

import android.app.Dialog

/**
 * Byte sizes as text: "1.5GB", "20.0MB" (see splitFileSize).
 */
object ByteSizeFormatter {

    @JvmStatic
    @JvmOverloads
    fun format(size: Long, digits: Int = 1): String = size.formatFileSize(digits)

    /**
     * Seconds as whole days, a started day counting as one.
     */
    @JvmStatic
    fun toDays(seconds: Long): Long = seconds.toCeilDays()
}

fun format(size: Long): String = ByteSizeFormatter.format(size)

/**
 * The size split into number and unit, e.g. ("1.5", "GB").
 */
fun Long.formatByteSize(): Pair<String, String> = splitFileSize()

/**
 * Dismisses the dialog if it shows; a dialog whose window is already gone is ignored.
 */
fun Dialog.dismissSafely() {
    try {
        if (isShowing) {
            dismiss()
        }
    } catch (e: IllegalArgumentException) {
        // the window was detached with its activity
    }
}
