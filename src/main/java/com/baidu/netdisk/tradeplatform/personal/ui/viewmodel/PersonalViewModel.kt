/*
 * Exposes the count of orders in a given status to the UI as LiveData. At construction the view
 * model picks an IOrder service once. getPaymentPendingCount asks that service to count orders,
 * and a ResultReceiver writes the outcome into the shared toPayCont LiveData, which every call
 * returns. A failed request or a missing payload publishes 0 rather than leaving the value unset.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.os.Handler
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

import kotlin.reflect.KClass

class PersonalViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set once in init and used by every count request made through this view model.
     */
    private val order: IOrder

    init {
        // Picks the implementation that serves the requested interface
        val serviceClass: KClass<*> = IOrder::class
        // Because serviceClass is set to IOrder::class just above, this match yields an
        // OrderManager. Each other branch builds a manager and casts it to IOrder, and an
        // unmatched class throws IllegalArgumentException with the interface in its message.
        order = when (serviceClass) {
            IProduct::class -> ProductManager() as IOrder
            IOrder::class -> OrderManager()
            ISupport::class -> SupportManager() as IOrder
            IConsume::class -> ConsumeManager() as IOrder
            IStats::class -> StatsManager() as IOrder
            IOAuth::class -> OAuthManager() as IOrder
            IShare::class -> ShareManager() as IOrder
            IStore::class -> StoreManager() as IOrder
            IPrivilege::class -> PrivilegeManager() as IOrder
            IFavorite::class -> FavoriteManager() as IOrder
            ICategorized::class -> CategorizedManager() as IOrder
            IDistribution::class -> DistributionManager() as IOrder
            IAttention::class -> AttentionManager() as IOrder
            IFeedCategory::class -> FeedCategoryManager() as IOrder
            else -> throw IllegalArgumentException("找不到服务" + IOrder::class)
        }
    }

    /**
     * One LiveData shared by all calls, so repeated calls return the same instance and observers
     * see only the latest result. It is not cleared when a new request starts, so the previous
     * count stays visible until the new result arrives.
     */
    val toPayCont = MutableLiveData<Int>()

    /**
     * Returns toPayCont at once; its value is filled in later by the receiver. status goes to
     * order.count unchanged.
     */
    fun getPaymentPendingCount(status: Int) : MutableLiveData<Int> {
        // Handler() binds to the calling thread's Looper, so the callback runs on that thread.
        // Call this from the main thread, because setting LiveData.value off the main thread
        // throws.
        order.count(getApplication<Application>(), object : ResultReceiver(Handler()) {

            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // Only resultCode 1 reads the payload. With code 1 and a bundle holding 3 under
                // the result key, 3 is published. With code 1 and no bundle, or a bundle without
                // that key, 0 is published. Any other code also publishes 0.
                if (resultCode == 1) {
                    if (resultData == null) {
                        toPayCont.value = 0
                    }
                    else {
                        toPayCont.value = resultData.getInt("com.baidu.netdisk.RESULT", 0)
                    }
                }
                else {
                    toPayCont.value = 0
                }
            }
        }, status)
        return toPayCont
    }
}
