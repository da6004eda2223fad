/*
 * Resolves a trade service interface to its client-side manager. The KClass extension matches the
 * requested interface class against a fixed table and builds a new manager on every call, so
 * callers share no instance or state through it. The two reified functions only turn a type
 * argument into that KClass lookup. Any interface outside the table fails with
 * IllegalArgumentException instead of returning null.
 */
package com.baidu.netdisk.tradeplatform

import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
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
import kotlin.reflect.KClass

/**
 * 交易平台的服务查找：服务接口对应的客户端（Manager），它把调用打包成发给 TradeService 的 Intent
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getService(): T {
    // The when compares KClass objects by equality, so only the exact interface listed matches; a
    // subinterface or an implementing class falls to the else branch. The result is cast to T
    // unchecked, which the file-level suppression covers.
    return when (this) {
        IProduct::class -> ProductManager()
        IOrder::class -> OrderManager()
        ISupport::class -> SupportManager()
        IConsume::class -> ConsumeManager()
        IStats::class -> StatsManager()
        IOAuth::class -> OAuthManager()
        IShare::class -> ShareManager()
        IStore::class -> StoreManager()
        IPrivilege::class -> PrivilegeManager()
        IFavorite::class -> FavoriteManager()
        ICategorized::class -> CategorizedManager()
        IDistribution::class -> DistributionManager()
        IAttention::class -> AttentionManager()
        // For example, IFeedCategory::class.getService() and get<IFeedCategory>() each yield their
        // own separate FeedCategoryManager.
        IFeedCategory::class -> FeedCategoryManager()
        else -> throw IllegalArgumentException("找不到服务$this")
    } as T
}

/**
 * 服务接口 [T] 的客户端
 */
inline fun <reified T : Any> getService(): T = T::class.getService()

/**
 * 服务接口 [T] 的客户端（同 [getService]）
 */
inline fun <reified T : Any> get(): T = T::class.getService()
