/*
 * Shows one operations banner card in the feed: it inflates a banner layout, loads the card's
 * image with rounded corners and opens the card's jump target in a rich-media page when the image
 * is tapped. Both binding and tapping record a statistics event through the IStats service.
 * Services are looked up by interface type through getService, which maps each known interface to
 * its manager class.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.component.external.api.HelperFacade as CuidProvider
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
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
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

// Creates the implementation that serves the requested service interface
private inline fun <reified T : Any> getService(): T {
    // The reified type parameter makes T::class readable at run time, so the lookup is a plain
    // class comparison; each call builds a new manager instance, and an interface not listed falls
    // through to IllegalArgumentException.
    return when (T::class) {
        IProduct::class -> ProductManager() as T
        IOrder::class -> OrderManager() as T
        ISupport::class -> SupportManager() as T
        IConsume::class -> ConsumeManager() as T
        IStats::class -> StatsManager() as T
        IOAuth::class -> OAuthManager() as T
        IShare::class -> ShareManager() as T
        IStore::class -> StoreManager() as T
        IPrivilege::class -> PrivilegeManager() as T
        IFavorite::class -> FavoriteManager() as T
        ICategorized::class -> CategorizedManager() as T
        IDistribution::class -> DistributionManager() as T
        IAttention::class -> AttentionManager() as T
        IFeedCategory::class -> FeedCategoryManager() as T
        else -> throw IllegalArgumentException("找不到服务" + T::class)
    }
}

/**
 * Supplies the banner-specific holder creation and binding that BaseFeedCardCreator calls for its
 * child views.
 */
class OperateBannerCreator(activity: Activity): BaseFeedCardCreator(activity) {

    /**
     * The view is inflated against the parent without attaching it, so the RecyclerView can add it
     * itself.
     */
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootItem = LayoutInflater.from(parent.context)
                .inflate(R.layout.operate_banner, parent, false)
        return FeedListAdapter.VFOperateBannerHolder(rootItem)
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // This runs on every bind, before the type and null checks, so it counts each re-bind
        // while scrolling and also counts binds that then draw nothing.
        getService<IStats>().count(activity, StatsInfo("banner_card_display"))
        if (holder is FeedListAdapter.VFOperateBannerHolder && holderData != null) {
            // The image falls back to the banner_defaut drawable while loading or when imageUri
            // yields nothing; the 30 is the corner value handed to loadRoundedCorner.
            loadRoundedCorner(holder.img_thumb, holderData.imageUri, R.drawable.banner_defaut, 30)
            // Setting the listener on each bind replaces the one from the holder's earlier item,
            // so a recycled holder always opens the data it was last bound to.
            holder.img_thumb.setOnClickListener {
                getService<IStats>().count(activity, StatsInfo("banner_card_click"))
                // The intent comes from CuidProvider, which is an alias for HelperFacade, and
                // carries jumpUri plus the finish-back value that HelperFacade supplies.
                activity.startActivity(CuidProvider.getRichMediaActivityIntent(activity, holderData.jumpUri, CuidProvider.getRichMediaActivityFinishBackValue()))
            }
        }
    }
}
