package com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * An adapter whose subclasses give only their own items ("children"): count, view types, holders
 * and binding. After them it can show a bottom line ([setEnableDisplayBottomLine]) in one of two
 * styles ([setBottomLineStyle]): [BOTTOM_LINE_LOADING] (more is loading) or [BOTTOM_LINE_NO_MORE]
 * (the end of the list). [setCanNotifyItemChanged] says when the bottom line's changes may be
 * notified (e.g. not while the list computes its layout); otherwise they show at the next change.
 */
abstract class BaseRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var canNotifyItemChanged: (() -> Boolean)? = null

    private var displayBottomLine = false

    private var bottomLineStyle = BOTTOM_LINE_NO_MORE

    abstract fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun getChildrenItemCount(): Int

    abstract fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    open fun getItemChildrenViewType(position: Int): Int = 0

    fun setCanNotifyItemChanged(can: () -> Boolean) {
        canNotifyItemChanged = can
    }

    fun setEnableDisplayBottomLine(enable: Boolean) {
        if (displayBottomLine != enable) {
            displayBottomLine = enable
            if (canNotifyItemChanged?.invoke() != false) {
                notifyDataSetChanged()
            }
        }
    }

    fun setBottomLineStyle(style: Int) {
        if (bottomLineStyle != style) {
            bottomLineStyle = style
            if (displayBottomLine && canNotifyItemChanged?.invoke() != false) {
                notifyItemChanged(getChildrenItemCount())
            }
        }
    }

    override fun getItemCount(): Int = getChildrenItemCount() + if (displayBottomLine) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (position >= getChildrenItemCount()) TYPE_BOTTOM_LINE else getItemChildrenViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BOTTOM_LINE) {
            return BottomLineHolder(parent)
        }
        return onCreateChildrenViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BottomLineHolder) {
            val loading = bottomLineStyle == BOTTOM_LINE_LOADING
            holder.progress.visibility = if (loading) View.VISIBLE else View.GONE
            holder.text.text = if (loading) "正在加载…" else "没有更多了"
            return
        }
        onBindChildrenViewHolder(holder, position)
    }

    private class BottomLineHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
        val progress = ProgressBar(parent.context)
        val text = TextView(parent.context)

        init {
            (itemView as LinearLayout).apply {
                gravity = Gravity.CENTER
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(progress, LinearLayout.LayoutParams(48, 48))
                addView(text)
            }
        }
    }

    companion object {
        /** 底线样式：没有更多了 */
        const val BOTTOM_LINE_NO_MORE = 30

        /** 底线样式：正在加载 */
        const val BOTTOM_LINE_LOADING = 31

        private const val TYPE_BOTTOM_LINE = Int.MIN_VALUE + 1
    }
}
