package com.baidu.netdisk.ui.businessplatform.extension

import android.view.Window

/**
 * Colours the status bar of the garbage-clean screens for the current skin.
 */
fun applyWindowTheme(window: Window) {
    window.immerseGarbageStatusBar()
}

/**
 * Called again after a resume or a skin change, so the bar follows the skin.
 */
fun updateWindowTheme(window: Window) {
    applyWindowTheme(window)
}
