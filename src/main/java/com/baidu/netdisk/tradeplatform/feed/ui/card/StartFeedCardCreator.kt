/*
 * Builds the view holder for the feed's start card by inflating the start layout and wrapping it
 * in the list adapter's start holder.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter

class StartFeedCardCreator(activity: Activity): BaseFeedCardCreator(activity) {
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with false gives the layout its parent's params without attaching it,
        // because RecyclerView adds item views itself.
        return FeedListAdapter.IndexListDynamicDataStartHolder(LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_list_start, parent, false))
    }
}
