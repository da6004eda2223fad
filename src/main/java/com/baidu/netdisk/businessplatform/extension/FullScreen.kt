/*
 * Checks the activity's window for a display cutout and, only when it finds one, lays the window
 * out fullscreen into the short-edge cutout area. setFullScreen relies on isNotchScreen, so it
 * does nothing below Android P or while the decor view has no root insets yet.
 */
package com.baidu.netdisk.businessplatform.extension

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 是否刘海屏全面屏
 */
fun Activity.isNotchScreen(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val cutout =
            window
                ?.decorView
                ?.rootWindowInsets
                ?.displayCutout

        cutout?.let {
            // A null or empty list of bounding rects counts as no cutout.
            val size = it.boundingRects?.size ?: 0
            if (size > 0) {
                return true
            }
        }
    }
    return false
}

/**
 * 设置 activity 全屏是否适配刘海屏
 */
fun Activity.setFullScreen(){
    if (isNotchScreen()) {
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = option

        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = attributes
    }
}
