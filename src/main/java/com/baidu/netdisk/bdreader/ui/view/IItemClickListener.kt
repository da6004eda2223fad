/*
 * Callbacks through which the shelf list adapter reads the view mode and each row's selection, and
 * hands taps, long presses and selection-circle taps onward.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.view.View

/**
 * 书架列表项的点击回调：NovelServiceShelfAdapter 通过它询问当前模式（0 普通，2 编辑）与选中状态，
 * 并把点击、长按、选择圈的点击交给书架页面。
 */
interface IItemClickListener {

    fun getViewMode(): Int

    fun setViewMode(mViewMode: Int)

    fun isSelected(pos: Int): Boolean

    fun onCircleClick(position: Int)

    /** view 为被点击项的封面 */
    fun onItemClick(position: Int, view: View)

    fun onItemLongClick(position: Int): Boolean
}
