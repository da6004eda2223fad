/*
 * Creates and binds the recent-attention card inside the feed card framework. Creation inflates
 * the card layout into a RecentAttentionFeedHolder. Each bind counts a display stat and asks that
 * holder's view model to refresh.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

class RecentAttentionFeedCreator(private val fragmentActivity: FragmentActivity) : BaseFeedCardCreator(fragmentActivity) {
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecentAttentionFeedHolder(fragmentActivity, LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_recent_attention, parent,false))
    }

    /**
     * Runs on every bind, so the stat and refresh repeat each time the card is rebound. holderData
     * is unused, and a holder of another type only gets the stat.
     */
    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        StatsManager().count(activity, StatsInfo("recent_attention_card_display"))
        (holder as? RecentAttentionFeedHolder)?.attentionViewModel?.refresh(activity)
    }

}
