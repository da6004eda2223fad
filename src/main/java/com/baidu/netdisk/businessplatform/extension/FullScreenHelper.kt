package com.baidu.netdisk.businessplatform.extension

import android.app.Activity

/**
 * <pre>
 *     desc   : 全面屏（刘海屏）帮助类
 * </pre>
 */
object FullScreenHelper {

    /**
     * 设置 activity 全屏是否适配刘海屏
     */
    fun setFullScreen(activity: Activity) {
        // Same behaviour as Activity.setFullScreen, so only notch screens change.
        activity.setFullScreen()
    }

}
