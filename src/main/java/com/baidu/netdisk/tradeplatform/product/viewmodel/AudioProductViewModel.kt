/*
 * Gives an audio product screen a ViewModel for asking the server for product details and pages of
 * an album's child audios, and for watching the stored child-audio list. Each request method gets
 * an IProduct through the local service() lookup and runs its query inside requestServer. The
 * query is tied to the caller's LifecycleOwner, and results go back to the caller's receive block.
 * The child-audio list comes through one CursorLiveData that lives as long as the ViewModel and is
 * handed to the repository after an observer attaches.
 */
package com.baidu.netdisk.tradeplatform.product.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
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
import com.baidu.netdisk.tradeplatform.product.model.repository.AudioProductRepository
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

// Resolves the manager implementing the requested service interface
@Suppress("UNCHECKED_CAST", "unused")
private inline fun <reified T> Context.service(): T = when (T::class) {
    // Each match builds a fresh manager on every call, so nothing is cached here. An interface
    // missing from this list falls to the else branch, which throws IllegalArgumentException
    // carrying the requested class.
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
    else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + T::class)
}

@Tag("AudioProductViewModel")
class AudioProductViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only getAlbumChildAudio uses this repository, to fill the child-audio LiveData below.
     */
    private val mRepository = AudioProductRepository(application)
    /**
     * This single LiveData serves every pid. A later getAlbumChildAudio call with another pid
     * hands the same object to the repository, so observers attached earlier share it.
     */
    private val getAlbumChildrenLiveData: CursorLiveData<ArrayData<ChildrenAudioItem>> = CursorLiveData(application)

    fun fetchProductDetail(pid: String, skuId: String?, inAlbum: Boolean, pOrigin: String?, owner: LifecycleOwner,
                           receive: State.(Bundle) -> Unit) {
        // skuId reaches the query only when the audio is opened inside an album. For example,
        // inAlbum=false with skuId "s1" still queries with a null skuId.
        if (inAlbum) {
            // it is the value requestServer passes into this block, and it is forwarded unchanged
            // as the query's second argument.
            requestServer(owner, receive) {
                getApplication<Application>().service<IProduct>()
                        .queryAudio(getApplication<Application>(), it, pid, skuId, pOrigin)
            }
        } else {
            requestServer(owner, receive) {
                getApplication<Application>().service<IProduct>()
                        .queryAudio(getApplication<Application>(), it, pid, null, pOrigin)
            }
        }
    }

    fun refreshAlbumChildAudio(owner: LifecycleOwner, pid: String, isReverseOrder: Boolean, coverurl: String?,
                               receive: State.(Bundle) -> Unit) {
        // A refresh always restarts paging at position 0 and keeps the caller's ordering choice.
        requestServer(owner, receive) {
            getApplication<Application>().service<IProduct>()
                    .queryAlbumChildAudio(getApplication<Application>(), it, pid, 0, isReverseOrder, coverurl)
        }
    }

    fun loadMoreAlbumChildAudio(owner: LifecycleOwner, pid: String, startPosition: Int, isReverseOrder: Boolean,
                                coverurl: String?, receive: State.(Bundle) -> Unit) {
        // Paging continues from the caller's startPosition, for example 20 after a first page of
        // twenty items. The caller must track this offset, since nothing here stores it.
        requestServer(owner, receive) {
            getApplication<Application>().service<IProduct>()
                    .queryAlbumChildAudio(getApplication<Application>(), it, pid, startPosition, isReverseOrder, coverurl)
        }
    }

    fun getAlbumChildAudio(owner: LifecycleOwner, pid: String, observer: Observer<ArrayData<ChildrenAudioItem>>) {
        // The observer attaches before the repository is asked, so whatever it posts for pid
        // reaches this observer. Calling again with a new observer adds it alongside the earlier
        // ones instead of replacing them.
        getAlbumChildrenLiveData.observe(owner, observer)
        mRepository.getChildrenAudios(pid, getAlbumChildrenLiveData)
    }
}
