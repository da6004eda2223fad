/*
 * Adds bottom spacing between the items of a list.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves [space] pixels below every item but the last.
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, positions 0 to 3 get the space and position 4 gets 0; a view without an
        // adapter position (-1) also gets 0.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) space else 0)
    }
}
