/*
 * Watches the list's scrolling and calls onNextPage each time the list comes to rest with its last
 * adapter item visible.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Calls [onNextPage] each time the user scrolls down to the list's last item.
 */
fun RecyclerView.setOnScrollNextPageListener(onNextPage: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Checking only when scrolling stops gives one check per scroll instead of one for
            // every scrolled step.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            // Only linear layout managers, grids included, are handled; any other manager never
            // triggers the call.
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val count = recyclerView.adapter?.itemCount ?: 0
            // With 20 items, the call fires once position 19 is visible, and an empty list never
            // fires it.
            if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1) {
                onNextPage()
            }
        }
    })
}
