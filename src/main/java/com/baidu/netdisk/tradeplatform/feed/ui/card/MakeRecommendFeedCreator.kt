/*
 * Builds and binds the feed card that shows recommendations. onCreateChildrenViewHolder inflates
 * the make-recommend layout into a MakeRecommendFeedViewHolder that holds the FragmentActivity.
 * onBindChildrenViewHolder then records a display event through a stats service and asks the
 * holder's view model to load its content for that activity. Position and holderData are never
 * read, so every bind of this card repeats both the event and the request.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
import com.baidu.netdisk.tradeplatform.ConsumeManager
import com.baidu.netdisk.tradeplatform.IConsume
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

/**
 * The activity is kept as a FragmentActivity because both the holder and getMakeRecommend take
 * that type; the base class receives the same object as its activity.
 */
class MakeRecommendFeedCreator(private val fragmentActivity: FragmentActivity)
    : BaseFeedCardCreator(fragmentActivity) {
    /**
     * Inflated with attachToRoot set to false, so the RecyclerView attaches the view, and the
     * holder gets the FragmentActivity along with it.
     */
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MakeRecommendFeedViewHolder(
            fragmentActivity,
            LayoutInflater.from(parent.context).inflate(
                R.layout.tradeplatform_vf_fragment_product_feed_make_recommend, parent, false
            )
        )
    }

    override fun onBindChildrenViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        holderData: CommonFeedProductInfo?
    ) {
        // Resolve the service implementation for the requested interface
        val statsClass = IStats::class
        // The when compares statsClass against each interface in order. Since statsClass is
        // IStats::class, the IStats branch is the one that matches. A class with no branch would
        // throw IllegalArgumentException.
        val stats: IStats = when (statsClass) {
            IProduct::class -> ProductManager() as IStats
            IOrder::class -> OrderManager() as IStats
            ISupport::class -> SupportManager() as IStats
            IConsume::class -> ConsumeManager() as IStats
            // A new StatsManager is built on each bind; nothing here keeps it.
            IStats::class -> StatsManager() as IStats
            IOAuth::class -> OAuthManager() as IStats
            IShare::class -> ShareManager() as IStats
            IStore::class -> StoreManager() as IStats
            IPrivilege::class -> PrivilegeManager() as IStats
            IFavorite::class -> FavoriteManager() as IStats
            ICategorized::class -> CategorizedManager() as IStats
            IDistribution::class -> DistributionManager() as IStats
            IAttention::class -> AttentionManager() as IStats
            IFeedCategory::class -> FeedCategoryManager() as IStats
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IStats::class)
        }
        // The event is counted before the data request. If the holder is of another type, or its
        // makeRecommendViewModel is null, the request is skipped without error.
        stats.count(activity, StatsInfo(eventId = "make_recommend_card_display"))
        (holder as? MakeRecommendFeedViewHolder)?.makeRecommendViewModel?.getMakeRecommend(fragmentActivity)
    }
}
