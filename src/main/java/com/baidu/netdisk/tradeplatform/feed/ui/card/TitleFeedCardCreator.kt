/*
 * Builds the title-only feed card by inflating the title layout into a TitleFeedCardViewHolder,
 * then filling its single text view from the product info on bind.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo

/**
 * 标题卡类型的产品
 */
class TitleFeedCardCreator : BaseFeedCardCreator {

    constructor(activity: Activity) : super(activity) {
    }

    override fun onCreateChildrenViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_title, parent, false)
        return TitleFeedCardViewHolder(itemView)
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        if (holder is TitleFeedCardViewHolder) {
            holder.title?.apply {
                // A null product or null title shows an empty string, so a recycled holder never
                // keeps the previous item's title.
                this.text = holderData?.title ?: ""
            }
        }
    }
}
