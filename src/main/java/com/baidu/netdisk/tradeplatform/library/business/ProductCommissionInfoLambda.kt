/*
 * A function object that takes a ResultReceiver and requests commission info for a product. The
 * Context and pid are captured at construction, and each invoke reuses them. Dispatch uses the
 * same interface-to-manager table as getService, with the subject fixed to IDistribution, so each
 * call builds a fresh DistributionManager and passes the request on.
 */
package com.baidu.netdisk.tradeplatform.library.business

import android.content.Context
import android.os.ResultReceiver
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

/**
 * 获取商品推广信息
 *
 *@param pid 商品的 pId
 */

class ProductCommissionInfoLambda(private val context: Context, private val pid: String) : (ResultReceiver) -> Unit {
    /**
     * Returns Unit and produces no value of its own. The receiver is handed unchanged to
     * getProductCommissionInfo along with the captured context and pid, so any result has to come
     * back through that receiver.
     */
    override fun invoke(receiver: ResultReceiver) {
        // The subject is IDistribution::class and branches match by KClass equality, so the arm
        // selected is the DistributionManager one. The trailing getProductCommissionInfo call
        // applies to whatever the when expression yields.
        when (IDistribution::class) {
            IProduct::class -> ProductManager() as IDistribution
            IOrder::class -> OrderManager() as IDistribution
            ISupport::class -> SupportManager() as IDistribution
            IConsume::class -> ConsumeManager() as IDistribution
            IStats::class -> StatsManager() as IDistribution
            IOAuth::class -> OAuthManager() as IDistribution
            IShare::class -> ShareManager() as IDistribution
            IStore::class -> StoreManager() as IDistribution
            IPrivilege::class -> PrivilegeManager() as IDistribution
            IFavorite::class -> FavoriteManager() as IDistribution
            ICategorized::class -> CategorizedManager() as IDistribution
            // The arm that matches the subject; its cast is to the subject interface itself.
            IDistribution::class -> DistributionManager() as IDistribution
            IAttention::class -> AttentionManager() as IDistribution
            IFeedCategory::class -> FeedCategoryManager() as IDistribution
            else -> throw IllegalArgumentException("找不到服务" + IDistribution::class)
        }.getProductCommissionInfo(context, pid, receiver)
    }
}
