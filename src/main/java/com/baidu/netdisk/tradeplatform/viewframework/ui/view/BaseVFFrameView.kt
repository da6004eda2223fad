package com.baidu.netdisk.tradeplatform.viewframework.ui.view

import android.content.Context
import android.widget.FrameLayout

/**
 * 视图框架组件的视图基类（ViewFrameworkFactory 按组件样式创建）：组件进入列表时上报它的曝光
 */
abstract class BaseVFFrameView(context: Context) : FrameLayout(context) {

    /**
     * 上报组件的曝光，position 为它在列表中的位置
     */
    abstract fun countShow(position: Int)
}
