/*
 * Builds the closing card of a feed list. It inflates the list-end layout into an
 * IndexPageListAdapter.IndexListHolder, and on bind it only resets the item's layout params.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.index.ui.adapter.IndexPageListAdapter

class EndFeedCardCreator(activity: Activity) : BaseFeedCardCreator(activity) {
    override fun onCreateChildrenViewHolder(parent: ViewGroup,
                                            viewType: Int): RecyclerView.ViewHolder =
            IndexPageListAdapter.IndexListHolder(LayoutInflater.from(parent.context).
                    inflate(R.layout.tradeplatform_vf_fragment_product_feed_list_end, parent,
                            false))

    /**
     * Unlike AudioFeedCardCreator, this does not call the base bind, and it ignores holderData and
     * position.
     */
    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // New wrap-content params with all margins set to zero are applied on every bind. They
        // replace whatever params the inflated layout had.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, 0)
        holder.itemView.layoutParams = layoutParams
    }
}
