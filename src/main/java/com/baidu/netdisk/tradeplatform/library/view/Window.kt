package com.baidu.netdisk.tradeplatform.library.view

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * A white status bar with dark icons above the page (from Android 6, where the icons can be dark).
 */
fun Window.immerseStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = Color.WHITE
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

@JvmName("immerseStatusBarOf")
fun immerseStatusBar(window: Window) {
    window.immerseStatusBar()
}

/**
 * A transparent status bar the page is drawn under (from Android 6); [darkIcons] chooses dark icons
 * (on a light page) or light ones (on a dark header).
 */
fun Window.immerseTransparentStatusBar(darkIcons: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = Color.TRANSPARENT
        var flags = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        flags = if (darkIcons) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decorView.systemUiVisibility = flags
    }
}

/**
 * Makes the status bar transparent with dark icons and, only where that is possible (Android 6 and
 * later), runs [onImmersed] so the page can make room for the bar under it.
 */
fun Window.immerseTransparentStatusBar(onImmersed: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        immerseTransparentStatusBar(true)
        onImmersed()
    }
}
