/*
 * Builds and fills the image-style cards of a product feed. onCreateChildrenViewHolder inflates
 * the image card layout into a FeedListAdapter.VFProductImageHolder. onBindChildrenViewHolder
 * first lets the base creator bind, then fills in the subtitle, the rounded thumbnail and a type
 * tag from a CommonFeedProductInfo.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner

class ImageFeedCardCreator(
    activity: Activity
): BaseFeedCardCreator(activity) {
    /**
     * The view is inflated with attachToRoot set to false, so the RecyclerView adds it itself,
     * while parent still supplies the layout params.
     */
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedListAdapter.VFProductImageHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.tradeplatform_vf_fragment_product_feed_image, parent, false
            )
        )
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        super.onBindChildrenViewHolder(holder, position, holderData)
        // The base binding has already run, so a holder of another type or a null item still gets
        // what the base binds, and only the steps below are skipped.
        if (holder !is FeedListAdapter.VFProductImageHolder || holderData == null) {
            return
        }
        // The subtitle view may be absent from the holder. When it is present, show receives false
        // for a null or blank desc (for example "  "), and the text is set either way.
        holder.tv_feed_sub_title?.let {
            show(it, !holderData.desc.isNullOrBlank())
            it.text = holderData.desc
        }

        // The initial size is set from thumbWidth and thumbHeight before the load starts.
        holder.img_product_thumb.setInitSize(holderData.thumbWidth, holderData.thumbHeight)
        holder.img_product_thumb.loadRoundedCorner(holderData.thumbUrl, R.drawable.tradeplatform_background_feed_video_placeholder, 30)

        // Only type 8 gets the journal label; every other type, including unknown ones, gets the
        // image label.
        if (holderData.type == 8) {
            holder.product_thumb_tag.text = activity.applicationContext.resources.getString(R.string.tradeplatform_journal)
        } else {
            holder.product_thumb_tag.text = activity.applicationContext.resources.getString(R.string.tradeplatform_image)
        }
    }
}
