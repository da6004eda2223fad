/*
 * Loads recommendation entries for a feed by handing requestServer a parser lambda, the LiveData
 * given at construction, and a trailing lambda that makes the request. The request lambda picks a
 * service manager by matching a KClass against a fixed table of service interfaces. It then asks
 * that manager for recommendations with the context and page size. The parser lambda reads the
 * serializable value from the result and copies any MakeRecommend entries into a new list.
 */
package com.baidu.netdisk.tradeplatform.feed.repository

import android.arch.lifecycle.MutableLiveData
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
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.api.response.MakeRecommend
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
 * Holds only the Context used for the service call and the LiveData passed to requestServer on
 * each fetch, so successive calls to getMakeRecommendData share no other state.
 */
class MakeRecommendRepository(val context: Context, val data: MutableLiveData<List<MakeRecommend>>) {

    /**
     * pageSize defaults to 20 and goes unchanged to getMakeRecommend, with no range check here.
     */
    fun getMakeRecommendData(pageSize: Int = 20) {
        requestServer({
            // Starts empty. If the value under the result key is missing or is not an
            // Array<MakeRecommend>, the safe cast gives null, forEach is skipped, and an empty
            // list is returned instead of an exception being thrown.
            val list = mutableListOf<MakeRecommend>()
            (it.result.getSerializable("com.baidu.netdisk.RESULT") as? Array<MakeRecommend>)?.forEach {
                list.add(it)
            }
            list
        }, data) {
            // Resolve the manager that implements the requested service interface
            val serviceClass: KClass<*> = ISupport::class
            // serviceClass is set to ISupport::class just above, so the match takes the ISupport
            // branch and builds a new SupportManager on every call. That branch needs no cast
            // because SupportManager is already an ISupport. A class matching no branch falls to
            // else and throws IllegalArgumentException.
            val support: ISupport = when (serviceClass) {
                IProduct::class -> ProductManager() as ISupport
                IOrder::class -> OrderManager() as ISupport
                ISupport::class -> SupportManager()
                IConsume::class -> ConsumeManager() as ISupport
                IStats::class -> StatsManager() as ISupport
                IOAuth::class -> OAuthManager() as ISupport
                IShare::class -> ShareManager() as ISupport
                IStore::class -> StoreManager() as ISupport
                IPrivilege::class -> PrivilegeManager() as ISupport
                IFavorite::class -> FavoriteManager() as ISupport
                ICategorized::class -> CategorizedManager() as ISupport
                IDistribution::class -> DistributionManager() as ISupport
                IAttention::class -> AttentionManager() as ISupport
                IFeedCategory::class -> FeedCategoryManager() as ISupport
                else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + ISupport::class)
            }
            // it is the value requestServer passes into this lambda. It is forwarded, along with
            // the context and pageSize, to the manager chosen above.
            support.getMakeRecommend(context, it, pageSize)
        }
    }
}
