package com.baidu.netdisk.tradeplatform.library.view.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * 内容为一个列表的底部对话框；[autoDismiss] 为 true 时点中列表项即关闭（由适配器的点击回调调用 dismiss）
 */
class BottomListDialog(context: Context,
                       dialogStyle: Style,
                       val autoDismiss: Boolean,
                       val adapter: RecyclerView.Adapter<*>,
                       title: String? = null,
                       cancel: String? = null) : BottomDialog(context, dialogStyle, title, cancel) {

    private val layoutManager = LinearLayoutManager(context)

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = this@BottomListDialog.layoutManager
        adapter = this@BottomListDialog.adapter
    }

    init {
        setBottomContent(recyclerView)
    }

    /** 列表固定高度 */
    fun setRecyclerViewHeight(height: Int) {
        recyclerView.layoutParams = recyclerView.layoutParams?.apply { this.height = height }
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        layoutManager.scrollToPositionWithOffset(Math.max(position, 0), offset)
    }
}
