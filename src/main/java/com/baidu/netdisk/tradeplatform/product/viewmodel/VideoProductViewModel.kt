/*
 * Exposes video product data to the UI through two paths. Detail and album-child requests go
 * through requestServer, which reports results to a caller-supplied receive callback and is bound
 * to a LifecycleOwner. The locally cached album children are delivered through a single
 * CursorLiveData that the repository fills. Each server call first builds a fresh IProduct
 * implementation with createService and passes the lambda's argument through unchanged.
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
import com.baidu.netdisk.tradeplatform.product.model.repository.VideoProductRepository
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

/**
 * The application passed in is reused both for the repository and for every getApplication() call
 * below.
 */
@Tag("VideoProductViewModel")
class VideoProductViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only getAlbumChild reads from this repository; the server-request methods bypass it.
     */
    private val mRepository: VideoProductRepository = VideoProductRepository(application)

    // 专辑视频列表
    private val albumChildLiveData: CursorLiveData<ArrayData<VideoProductRepository.ChildrenVideoItem>> = CursorLiveData(getApplication())

    // 按接口类型创建对应的服务实现
    @Suppress("UNCHECKED_CAST", "unused")
    private inline fun <reified T : Any> Context.createService(): T {
        // The function is reified, so T::class is the real interface at the call site. Every call
        // constructs a new manager, so no manager state survives between requests. Any interface
        // not listed here throws IllegalArgumentException at runtime, not at compile time.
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
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + T::class)
        }
    }

    /**
     * 视频详情数据
     *
     * 属于专辑时带上 skuId 查询，否则 skuId 传空
     *
     * @param pid             商品ID
     * @param skuId            skuId
     * @param inAlbum     是否属于专辑
     * @param pOrigin         商品来源
     * @param owner           LifecycleOwner
     * @param receive         数据接收
     */
    fun fetchProductDetail(pid: String, skuId: String?, inAlbum: Boolean, pOrigin: String?, owner: LifecycleOwner,
                           receive: (state: State, extra: Bundle) -> Unit) {
        // The skuId is forwarded only when inAlbum is true. For example, pid "p1" with skuId "s9"
        // and inAlbum false still queries with a null skuId.
        if (inAlbum) {
            requestServer(owner, receive) {
                (getApplication<Application>() as Context).createService<IProduct>()
                        .queryVideo(getApplication(), it, pid, skuId, pOrigin)
            }
        } else {
            // Same request as the album branch except for the null skuId; pOrigin is passed in
            // both cases.
            requestServer(owner, receive) {
                (getApplication<Application>() as Context).createService<IProduct>()
                        .queryVideo(getApplication(), it, pid, null, pOrigin)
            }
        }
    }

    /**
     * A refresh is the album-child query with a start position of 0. It differs from
     * loadMoreAlbumChild only in that fixed offset.
     */
    fun refreshAlbumChild(owner: LifecycleOwner, pid: String, coverUrl: String?, receive: (state: State, extra: Bundle) -> Unit) {
        requestServer(owner, receive) {
            (getApplication<Application>() as Context).createService<IProduct>()
                    .queryAlbumChildVideo(getApplication(), it, pid, 0, coverUrl)
        }
    }

    /**
     * The startPosition is forwarded as given, with no check here. A value of 0 makes this call
     * identical to refreshAlbumChild.
     */
    fun loadMoreAlbumChild(owner: LifecycleOwner, pid: String, startPosition: Int, coverUrl: String?, receive: (state: State, extra: Bundle) -> Unit) {
        requestServer(owner, receive) {
            (getApplication<Application>() as Context).createService<IProduct>()
                    .queryAlbumChildVideo(getApplication(), it, pid, startPosition, coverUrl)
        }
    }

    /**
     * All callers share one albumChildLiveData, so repeated calls register extra observers on the
     * same stream. Each call also reloads it for the latest pid.
     */
    fun getAlbumChild(owner: LifecycleOwner, pid: String,observer: Observer<ArrayData<VideoProductRepository.ChildrenVideoItem>>){
        // The observer is attached before the repository is asked to fill the live data. Data
        // posted by getChildren therefore reaches it whenever the owner is active.
        albumChildLiveData.observe(owner, observer)
        // The repository writes results into the shared live data rather than returning them.
        // Observers of an earlier pid will receive this pid's children too.
        mRepository.getChildren(pid, albumChildLiveData)
    }

}
