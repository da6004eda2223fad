/*
 * Loads the child items of an album in two ways: a local query through the repository into a
 * cursor-backed live data, and server requests sent through requestServer to an IProduct service.
 * getAlbumChildOtherProduct attaches the caller's observer to that one live data and then starts
 * the repository query. refreshAlbumChildOtherProduct and loadMoreAlbumChildOtherProduct both ask
 * the server for the same album and type, with different start positions. Server outcomes reach
 * the caller only through the receive callback as a State and a Bundle.
 */
package com.baidu.netdisk.tradeplatform.product.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.os.Bundle

import com.baidu.netdisk.kotlin.extension.Tag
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
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.product.model.repository.OtherProductRepository
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

@Tag("UniversalProductViewModel")
class UniversalProductViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the application context, so it is tied to this view model's lifetime and not to
     * any single screen.
     */
    private val mRepository = OtherProductRepository(application)
    /**
     * One instance serves every call on this view model, whatever the pid. Each call of
     * getAlbumChildOtherProduct hands this same object to the repository and adds an observer to
     * it.
     */
    private val albumChildLiveData = CursorLiveData<ArrayData<ChildrenOtherProductItem>>(getApplication<Application>())


    /**
     * Asks the server for the album's children from start position 0, the first page. The result
     * goes to receive, bound to owner's lifecycle by requestServer.
     */
    fun refreshAlbumChildOtherProduct(
        owner: LifecycleOwner,
        pid: String,
        type: Int,
        receive: (State, Bundle) -> Unit,
    ) {
        // requestServer supplies the resultReceiver that the service call reports back through.
        requestServer(owner, receive) { resultReceiver ->
            // picks the service implementation registered for IProduct
            val product = when (IProduct::class) {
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
                IFeedCategory::class -> FeedCategoryManager()
                else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IProduct::class)
            } as IProduct
            // Start position is fixed at 0 here. This is what makes the call a refresh rather than
            // a continuation.
            product.queryAlbumChildUniversal(getApplication(), resultReceiver, pid, 0, type)
        }
    }


    /**
     * Observation follows owner's lifecycle, so the observer receives values only while owner is
     * active. It is registered before the repository query starts.
     */
    fun getAlbumChildOtherProduct(
        owner: LifecycleOwner,
        pid: String,
        observer: Observer<ArrayData<ChildrenOtherProductItem>?>,
    ) {
        // Every call adds an observer to the shared live data, so earlier observers keep receiving
        // its updates too.
        albumChildLiveData.observe(owner, observer)
        mRepository.getChildrenOtherProduct(pid, albumChildLiveData)
    }

    /**
     * Same request as refreshAlbumChildOtherProduct, except the caller picks the start position.
     * Calling this with startPosition 0 sends the same request as a refresh with the same pid and
     * type.
     */
    fun loadMoreAlbumChildOtherProduct(
        owner: LifecycleOwner,
        pid: String,
        startPosition: Int,
        type: Int,
        receive: (State, Bundle) -> Unit,
    ) {
        requestServer(owner, receive) { resultReceiver ->
            // picks the service implementation registered for IProduct
            val product = when (IProduct::class) {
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
                IFeedCategory::class -> FeedCategoryManager()
                else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IProduct::class)
            } as IProduct
            // startPosition is passed on unchecked, so any range rules for it are left to the
            // service.
            product.queryAlbumChildUniversal(getApplication(), resultReceiver, pid, startPosition,
                type)
        }
    }

}
