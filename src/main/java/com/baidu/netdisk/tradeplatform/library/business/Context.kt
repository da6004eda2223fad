/*
 * Maps a requested trade-platform service interface to a new manager instance through a reified
 * extension on Android Context. The type argument is compared by exact KClass equality against a
 * fixed set of interfaces, and each match constructs its manager on every call, so nothing is
 * cached or shared between callers. The receiver Context is not used in the body. A type outside
 * the list, including a manager class itself rather than its interface, reaches the else branch
 * and throws IllegalArgumentException naming the class.
 */
package com.baidu.netdisk.tradeplatform.library.business

import android.content.Context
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
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

// 交易平台获取 Service
inline fun <reified T> Context.getService(): T {
    // Because the function is inline and T is reified, T::class is the caller's concrete type
    // argument. Example: getService<IOrder>() returns a new OrderManager, and a second call
    // returns a different OrderManager.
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
