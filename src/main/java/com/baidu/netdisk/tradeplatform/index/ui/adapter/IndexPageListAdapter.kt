package com.baidu.netdisk.tradeplatform.index.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 资源首页（服务端配置的页面）的列表
 */
class IndexPageListAdapter {

    /**
     * 不绑定数据的列表项（如列表尾）
     */
    class IndexListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
