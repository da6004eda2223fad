/*
 * Creates and fills novel feed cards through BaseFeedCardCreator's child view-holder hooks. It
 * inflates the novel layout into a VFProductNovelHolder and fills it after the base binding runs.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner

class NovelFeedCardCreator(activity: Activity) : BaseFeedCardCreator(activity) {

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedListAdapter.VFProductNovelHolder(LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_novel, parent, false))
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // Novel fields are filled only for the novel holder type with non-null data.
        super.onBindChildrenViewHolder(holder, position, holderData)
        if (holder is FeedListAdapter.VFProductNovelHolder && holderData != null) {
            holder.tv_feed_product_title.text = holderData.title
            // Joins author names with commas, so [A, B] gives "A,B". takeIf skips reduce, which
            // throws on an empty list, so null or empty authors give "".
            holder.tv_author.text = activity.applicationContext.resources.getString(R.string.tradeplatform_product_auchor_info
                    , holderData.author?.map { it.name }?.takeIf { it.isNotEmpty() }?.reduce { acc, s -> acc + "," + s } ?: "")
            // Loads the thumbnail with corner argument 20 and the gray drawable as placeholder.
            holder.img_product_thumb.loadRoundedCorner(holderData.thumbUrl, R.drawable.background_gray_with_radian, 20)
        }
    }
}
