/*
 * Inflates the video product card for the feed and fills it from a CommonFeedProductInfo. The
 * create step inflates the video layout into a VFProductVideoHolder. The bind step runs the base
 * card binding first, then sets the subtitle, thumbnail, duration and play icon, and wires the
 * click area.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.utils.getTime
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.product.view.video.VideoPlayActivity
import com.baidu.netdisk.tradeplatform.stats.StatsInfo

/**
 * Creates and binds the video product cards of the feed.
 */
class VideoFeedCardCreator(activity: Activity) : BaseFeedCardCreator(activity) {
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedListAdapter.VFProductVideoHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                        R.layout.tradeplatform_vf_fragment_product_feed_video,
                        parent,
                        false
                )
        )
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // The base binding runs before the video-specific fields are set, so these settings are
        // applied after it.
        super.onBindChildrenViewHolder(holder, position, holderData)
        // Other holder types or null data get only the base binding.
        if (holder is FeedListAdapter.VFProductVideoHolder && holderData != null) {
            holder.tv_feed_sub_title?.run {
                // The subtitle is hidden when desc is null or blank, but its text is still
                // assigned.
                holderData.desc.let {
                    show(!it.isNullOrBlank())
                    text = holderData.desc
                }
            }

            holder.img_product_thumb.loadRoundedCorner(holderData.thumbUrl, R.drawable.tradeplatform_background_feed_video_placeholder, 30)

            // A null duration leaves the text null.
            holder.tv_product_time_long.text = holderData.duration?.getTime()
            holder.img_product_play.show(holderData.isPlayable())
            holder.tv_video_tag.show()
            // The duration shows only for playable items with a positive duration. For example, a
            // playable item with duration 0 keeps the label hidden.
            holder.tv_product_time_long.show(holderData.isPlayable() && holderData.duration != null && (holderData.duration ?: 0) > 0)

            // The listener captures this bind's holderData and position. It opens playback by pid
            // when playable, else the details page. Either way it logs a click stat with position,
            // sid and the stored test group, or an empty string when preferences are unavailable.
            holder.play_click_area.setOnClickListener {
                if (holderData.isPlayable()) {
                    activity.startActivity(VideoPlayActivity.getIntent(activity, holderData.pid))
                } else {
                    holderData.goToDetailsPage(activity)
                }
                //统计
                activity.applicationContext.addStat(
                        StatsInfo("click_feed_item_product").setOther(
                                position.toString(),
                                holderData.sid,
                                sharePreferences(activity)?.getString("key_main_hall_ab_test_group", "")
                                        ?: ""
                        ).setPid(holderData.pid)
                )
            }

        }

    }


}
