/*
 * Builds and fills the feed card for audio products. Create inflates the audio layout into a
 * VFProductAudioHolder. Bind runs the base binding first, then writes the title, a subtitle line,
 * a rounded thumbnail and the play button state from CommonFeedProductInfo. The extra binding is
 * skipped when the holder is another type or the data is null.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.view.widget.ListPlayProgressView
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner

class AudioFeedCardCreator(activity: Activity) : BaseFeedCardCreator(activity) {
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            FeedListAdapter.VFProductAudioHolder(LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_audio,
                    parent, false))

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        super.onBindChildrenViewHolder(holder, position, holderData)
        if (holder is FeedListAdapter.VFProductAudioHolder && holderData != null) {
            holder.itemData = holderData
            holder.tv_feed_product_title.text = holderData.title
            // Joins author names with commas, so ["A", "B"] gives "A,B". A null or empty author
            // list gives "", and takeIf keeps reduce from being called on an empty list, where it
            // would throw.
            val anchorName = holderData.author?.map {
                it.name
            }?.takeIf { it.isNotEmpty() }?.reduce { t1, t2 ->
                "${t1},${t2}"
            } ?: ""
            val total = holderData.totalSkuCnt?.toString() ?: ""
            // The subtitle is chosen in order: author names, then the total SKU count, otherwise
            // blank. Every branch sets the text, so a recycled holder never shows the previous
            // card's subtitle.
            if (!TextUtils.isEmpty(anchorName)) {
                holder.anchor_or_fileNum.text = activity.applicationContext.resources.getString(R.string.tradeplatform_product_auchor_info, anchorName)
            } else if (!TextUtils.isEmpty(total)) {
                holder.anchor_or_fileNum.text = activity.applicationContext.resources.getString(R.string.tradeplatform_album_child_video_count, total)
            } else {
                holder.anchor_or_fileNum.text = ""
            }
            holder.img_product_thumb.loadRoundedCorner(holderData?.thumbUrl, R.drawable.tradeplatform_audio_imgbg_round_default,
                    CORNER_RADIUS)
            // Each bind resets the state: STOP for playable items and UNABLE_PLAY for the rest.
            holder.view_play.state = if (holderData.isPlayable()) ListPlayProgressView.State.STOP else ListPlayProgressView.State.UNABLE_PLAY
        }
    }
}
