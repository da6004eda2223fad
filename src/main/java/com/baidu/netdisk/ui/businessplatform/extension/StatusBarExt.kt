/*
 * Immerses the window's status bar, using the blue color under the default skin and the dark blue
 * one under any other skin.
 */
package com.baidu.netdisk.ui.businessplatform.extension

import android.view.Window

import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.immerseStatusBar
import com.bralatec.themeskin.SkinUtils

fun Window.immerseGarbageStatusBar(){
    immerseStatusBar(if(SkinUtils.isDefaultSkin(this.getContext())) R.color.garage_clean_status_bar_blue else R.color.garage_clean_status_bar_blue_dark, false, null)
}
