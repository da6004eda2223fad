/*
 * Maps a feed view-type code to the BaseFeedCardCreator that inflates and binds that kind of card.
 * The activity is held through a WeakReference and read on each call. A cleared reference gives
 * null, so callers must cope with having no creator. Every call builds a new creator instance, and
 * nothing is cached.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.support.v4.app.FragmentActivity

import java.lang.ref.WeakReference

class FeedCardFactory {
    companion object {
        const val TYPE_VIEW_STYLE_BEGIN = 100_000
        const val TYPE_VIEW = 100_000_000
        const val TYPE_DYNAMIC_START = 12
        const val TYPE_DYNAMIC_DATA = 13
        const val TYPE_DYNAMIC_END = 14
        const val TYPE_DYNAMIC_DATA_FEED_AUDIO = 15
        const val TYPE_DYNAMIC_DATA_FEED_VIDEO = 16
        const val TYPE_DYNAMIC_DATA_FEED_UNIVERSAL = 17
        const val TYPE_DYNAMIC_DATA_FEED_IMAGE = 18
        const val TYPE_BANNER_CARD = 19
        const val TYPE_ENJOY_CARD = 20
        const val TYPE_COMMON_ACCOUNT = 21
        const val TYPE_STORE_OWNER_RECOMMEND = 22
        const val TYPE_TITLE = 23
        const val TYPE_DYNAMIC_DATA_FEED_NOVEL = 24

    }

    fun getCreatorByType(type: Int, activityWef: WeakReference<FragmentActivity>): BaseFeedCardCreator? {
        val activity = activityWef.get()
        return if (activity != null) {
            // Any code without its own branch falls to UniversalFeedCardCreator. This includes
            // TYPE_DYNAMIC_DATA and TYPE_DYNAMIC_DATA_FEED_UNIVERSAL, so 13, 17 or an unknown
            // value such as 99 all give a universal card.
            when (type) {
                TYPE_DYNAMIC_START -> StartFeedCardCreator(activity)
                TYPE_DYNAMIC_END -> EndFeedCardCreator(activity)
                TYPE_DYNAMIC_DATA_FEED_AUDIO -> AudioFeedCardCreator(activity)
                TYPE_DYNAMIC_DATA_FEED_VIDEO -> VideoFeedCardCreator(activity)
                TYPE_DYNAMIC_DATA_FEED_IMAGE -> ImageFeedCardCreator(activity)
                TYPE_BANNER_CARD -> OperateBannerCreator(activity)
                TYPE_ENJOY_CARD -> EnjoyFreelyCardCreator(activity)
                TYPE_COMMON_ACCOUNT -> RecentAttentionFeedCreator(activity)
                TYPE_STORE_OWNER_RECOMMEND -> MakeRecommendFeedCreator(activity)
                TYPE_TITLE -> TitleFeedCardCreator(activity)
                TYPE_DYNAMIC_DATA_FEED_NOVEL -> NovelFeedCardCreator(activity)
                else -> UniversalFeedCardCreator(activity)
            }
        }else{
            // The activity has been collected, so no creator can be built for any type.
            null
        }
    }
}
