/*
 * Reads the default display's pixel size through the application context's WindowManager.
 * fitViewToScreen uses that size to lay out a View with no parent. Its width is pinned to the
 * screen width, while its height comes from the view's own measured content.
 */
package com.baidu.netdisk.kernel.android.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import kotlin.jvm.JvmStatic

/**
 * 屏幕工具类
 */
class DisplayUtil {
    companion object {

        fun getScreenWidth(context: Context): Int {
            val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            // getMetrics fills dm in place, and the width and height are read from it afterwards.
            wm.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }

        fun getScreenHeight(context: Context): Int {
            val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            return dm.heightPixels
        }

        /**
         * 使View适配屏幕
         * @param v View
         * @param context Context
         */
        @JvmStatic
        fun fitViewToScreen(v: View, context: Context) {

            val width = getScreenWidth(context)
            val height = getScreenHeight(context)

            // This first layout gives the view full-screen bounds before it is measured.
            v.layout(0, 0, width, height)
            // Width is forced EXACTLY to the screen width. Height is AT_MOST with a cap of
            // 536,870,911 px, so the view reports its content height instead of being held to the
            // screen height.
            v.measure(MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((1 shl 29) - 1,
                            MeasureSpec.AT_MOST))
            // This second layout replaces the screen height from the first layout with the
            // measured height. A result taller than the screen is kept.
            v.layout(0, 0, v.measuredWidth,
                    v.measuredHeight)
        }
    }
}
