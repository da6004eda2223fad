/*
 * Base activity that clears the light-status-bar flag for dark pages and counts one page-show stat
 * on every resume, named by the concrete subclass and its sub-page key.
 */
package com.baidu.netdisk.tradeplatform.library.view

import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

/**
 * 交易平台页面的基类：深色页面的状态栏用浅色图标；每次展示记一次页面统计（页面名与子页面）。
 */
open class TradePlatformActivity : AppCompatActivity() {

    /**
     * 页面（标题栏）是否为深色
     */
    open fun isActivityDark(): Boolean = false

    /**
     * 同一页面展示不同内容时的区分，如专区 id
     */
    open fun getSubPageKey(): String? = null

    override fun onPostCreate(savedInstanceState: android.os.Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The light status bar flag exists from Android M onward. Masking out only that bit keeps
        // the other system UI flags as they were.
        if (isActivityDark() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    override fun onResume() {
        super.onResume()
        StatsManager().count(this, StatsInfo(PAGE_SHOW, javaClass.simpleName, getSubPageKey()))
    }

    companion object {
        const val PAGE_SHOW = "tradeplatform_page_show"
    }
}
