/*
 * Backs a product-order list screen on top of BaseListViewModel. Server fetches go through
 * requestServer and local reads go through getLocalList, and both filter by currentState, so set
 * it before calling them. Cancelling and deleting each return a new LiveData<Boolean> that a
 * ResultReceiver fills when the order service answers.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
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
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.view.viewmodel.BaseListViewModel
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.personal.repository.OrderListRepository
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

class ProductOrderListViewModel(application: Application) : BaseListViewModel<ProductOrder>(application) {

    /**
     * Set once in init and shared by the list, cancel and delete calls.
     */
    private val orderManager: IOrder

    init {
        // Picks the implementation that serves the requested interface
        val serviceClass: KClass<*> = IOrder::class
        // serviceClass is fixed to IOrder::class, so this match yields an OrderManager. An
        // unmatched class throws IllegalArgumentException.
        orderManager = when (serviceClass) {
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
     * Status filter shared by the server request and the local query. It starts at 0, and changing
     * it does not re-run either query, so callers must request again afterwards.
     */
    var currentState: Int = 0


    /**
     * 获取订单信息
     */
    fun getOrderList(first: Boolean, receive: (success : Boolean) -> Unit) {
        // requestServer supplies listReceiver and takes receive unchanged, so how the receiver's
        // outcome becomes the success flag is decided there. The list call passes currentState, a
        // fixed 0 and first straight through to the order service.
        requestServer(
            receive = receive,
            request = { listReceiver ->
                orderManager.list(getApplication<Application>(), listReceiver, currentState, 0, first)
            }
        )
    }


    /**
     * 获取本地数据
     */
    fun getLocalOrderList(owner: LifecycleOwner, onChange: (arrayData: ArrayData<ProductOrder>?) -> Unit) {
        // A new OrderListRepository is built for each call and is queried with the value of
        // currentState at that moment. The lambda argument supplied by getLocalList is passed
        // along with it.
        getLocalList(owner, onChange) {
            OrderListRepository().getOrderList(currentState, it)
        }
    }

    /**
     * 取消当前订单
     */
    fun cancelOrder(oid: String) : MutableLiveData<Boolean>{
        // A new LiveData on each call keeps results for different oids apart. It holds no value
        // until the service answers.
        val cancelRspResult: MutableLiveData<Boolean> = MutableLiveData()
        // Handler() binds to the calling thread's Looper, so call this from the main thread, where
        // setting LiveData.value is allowed.
        orderManager.cancel(getApplication<Application>(), object : ResultReceiver(Handler()) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // resultCode 1 maps to true and any other code maps to false. resultData is
                // ignored.
                cancelRspResult.value = resultCode == 1
            }
        }, oid)
        return cancelRspResult
    }

    /**
     * 移却当前订单
     */
    fun deleteOrder(oid: String) : MutableLiveData<Boolean>{
        // A separate LiveData for each deletion, empty until the callback fires.
        val deleteRspResult: MutableLiveData<Boolean> = MutableLiveData()
        // As with cancel, the receiver runs on the Looper of the calling thread, which must be the
        // main thread.
        orderManager.delete(getApplication<Application>(), object : ResultReceiver(Handler()) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // Success is only resultCode 1. The payload is not read, so no detail about a
                // failure reaches the caller.
                deleteRspResult.value = resultCode == 1
            }
        }, oid)
        // Returned before the service answers; observe it to get the outcome.
        return deleteRspResult
    }
}
