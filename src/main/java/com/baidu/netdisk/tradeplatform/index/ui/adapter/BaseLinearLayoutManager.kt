package com.baidu.netdisk.tradeplatform.index.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * A vertical list layout that survives the adapter changing under it: a layout pass that finds
 * the items out of step with the adapter (IndexOutOfBoundsException) is dropped instead of
 * crashing, and the next pass lays the list out again.
 */
class BaseLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
