package com.baidu.netdisk.businessplatform.extension

import android.app.Activity

/**
 * 把 Activity 的窗口事件分发给本包里需要窗口已挂载的扩展
 */
class ExtensionDispatcher private constructor() {

    /**
     * Activity 的窗口挂载后调用；刘海屏的 cutout 信息要等 decor view 挂载后才能读到，
     * 所以全屏适配放在这里而不是 onCreate。
     */
    fun onActivityAttached(activity: Activity) {
        FullScreenHelper.setFullScreen(activity)
    }

    companion object {
        @JvmField
        val instance = ExtensionDispatcher()
    }
}
