package com.baidu.netdisk.tradeplatform.library.view

import android.content.Context

/**
 * 界面尺寸换算
 */
object UITools {

    /** [dp] 在当前屏幕上的像素数（四舍五入） */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
