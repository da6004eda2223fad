package com.baidu.netdisk.bdreader.novelhelper

import android.app.Activity

/**
 * 把阅读器的事件转给外部注册的阅读器回调（NovelCallbackManager，BDReaderRegister 注册）。
 */
class NovelReaderEventDispatcher private constructor() {

    /** 阅读器点击了返回 */
    fun bdreaderBackClick(activity: Activity?) {
        // Callbacks take a non-null activity; without one there is nothing to tell.
        if (activity != null) {
            NovelCallbackManager.getInstance().bdreaderBackClick(activity)
        }
    }

    companion object {
        private val INSTANCE = NovelReaderEventDispatcher()

        @JvmStatic
        fun getInstance(): NovelReaderEventDispatcher = INSTANCE
    }
}
