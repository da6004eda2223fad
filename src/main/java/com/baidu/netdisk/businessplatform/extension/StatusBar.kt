/*
 * On Android M and above, colors the status bar, optionally switches it to dark text and lets the
 * app content draw beneath it. immerseStatusBarLight is the dark-text shortcut. whenAllow runs
 * last and only when the change was applied, so callers can pad their content.
 */
package com.baidu.netdisk.businessplatform.extension

import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * 浅色背景下，状态栏文字反色
 *
 * @param colorRes [ColorRes] 状态栏颜色
 * @param whenAllow [Function0]<[Unit]>? 修复状态栏一些东西，以保证不遮挡内容
 */
fun Window.immerseStatusBarLight(@ColorRes colorRes: Int, whenAllow: (() -> Unit)? = null) =
    immerseStatusBar(colorRes, lightColor = true, whenAllow)

/**
 * 沉浸式状态栏，是否反色
 *
 * @param colorRes [ColorRes] 状态栏颜色
 * @param lightColor Boolean 是否反色
 * @param whenAllow [Function0]<[Unit]>? 修复状态栏一些东西，以保证不遮挡内容
 */
fun Window.immerseStatusBar(@ColorRes colorRes: Int, lightColor: Boolean, whenAllow: (() -> Unit)?) {
    val color = ContextCompat.getColor(context, colorRes)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0 以下不处理
        return
    }

    // The translucent flag must be cleared and bar-background drawing enabled, or statusBarColor
    // is not drawn.
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    statusBarColor = color

    val flagShowDark =
        if (lightColor) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            0
        }
    // This assignment replaces every other system UI visibility flag, including fullscreen flags
    // set earlier.
    decorView.systemUiVisibility = flagShowDark

    val decor = findViewById<View>(android.R.id.content) as ViewGroup
    // The first child of the content frame is the activity's root layout; turning off
    // fitsSystemWindows lets it extend under the status bar.
    val mContentView = decor.getChildAt(0)
    if (mContentView != null) {
        ViewCompat.setFitsSystemWindows(mContentView, false)
        ViewCompat.requestApplyInsets(mContentView)
    }

    whenAllow?.invoke()
}
