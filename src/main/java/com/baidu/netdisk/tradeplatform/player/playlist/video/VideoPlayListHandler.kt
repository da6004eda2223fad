/*
 * Exposes video playlist operations through a stateless singleton that builds a fresh
 * VideoPlayListRepository on every call, so nothing is kept between calls except what the
 * repository itself stores. Each query has a callback form, and the single-item queries also have
 * a LiveData form that wraps the callback with postValue. When the local lookup finds no next
 * item, or when a product must be added with server data, a product service loads the album's
 * child videos first. The repository is consulted again only after that service's ResultReceiver
 * fires. Those server paths build the ResultReceiver with a no-argument Handler, so they must be
 * called from a thread that has a Looper.
 */
package com.baidu.netdisk.tradeplatform.player.playlist.video

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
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
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.media.ProductVideo
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

import kotlin.reflect.KClass

/**
 * A Kotlin object with no fields, so every method can be called without setup and calls do not
 * affect one another.
 */
@Tag("VideoPlayListHandler")
object VideoPlayListHandler {

    /**
     * 监听播放列表
     *
     * @param `positive` 播放列表顺序
     */
    fun obtainPlayList(context: Context, positive: Boolean = true): LiveData<ArrayData<ProductVideo>> {
        // The LiveData is returned at once, before any rows arrive; the repository fills it later,
        // so observers receive the list only as the repository delivers it.
        val livePlayList = CursorLiveData<ArrayData<ProductVideo>>(context)
        val repository = VideoPlayListRepository(context)
        repository.getLivePlayList(positive, livePlayList)
        return livePlayList
    }

    /**
     * 获取首条节目
     *
     * @return 回调结果的LiveData
     */
    fun obtainFirst(context: Context): LiveData<ProductVideo?> {
        val liveFirst = MutableLiveData<ProductVideo?>()
        // postValue lets the repository call back from any thread; if several values are posted
        // before the main thread runs, observers see only the latest.
        obtainFirst(context) { liveFirst.postValue(it) }
        return liveFirst
    }

    /**
     * 获取首条节目
     *
     * @param `result` 回调函数
     */
    fun obtainFirst(context: Context, result: (ProductVideo?) -> Unit) {
        // The answer arrives only through the callback, never as a return value, so callers must
        // not expect it synchronously.
        val repository = VideoPlayListRepository(context)
        repository.getFirst(result)
    }

    /**
     * 获取下一条节目
     *
     * @param `productVideo` 当前节目
     * @param `result` 回调函数
     */
    fun obtainNext(context: Context, productVideo: ProductVideo, result: (ProductVideo?) -> Unit) {
        val repository = VideoPlayListRepository(context)
        // The flag true selects the forward lookup; obtainLast runs the same lookup with false.
        repository.getNext(productVideo, true) { next ->
            // 本地没有下一条时从服务器补充播放列表
            if (next != null) {
                result(next)
            } else {
                // For example, at the last locally stored item getNext yields null, so the album
                // is fetched and getNext runs once more; if that still yields null, result gets
                // null and no further fetch happens.
                fetchServerThenAddPlaylist(context, productVideo, null, result)
            }
        }
    }

    /**
     * 从服务器获取专辑节目后加入播放列表
     *
     * @param `productVideo` 当前节目
     * @param `result` 回调函数
     */
    internal fun fetchServerThenAddPlaylist(context: Context, productVideo: ProductVideo,
                                            pOrigin: String?, result: (ProductVideo?) -> Unit) {
        "fetchServerThenAddPlaylist $productVideo".d()
        // Because serviceClass is IProduct::class, the when below resolves to a new
        // ProductManager.
        val serviceClass: KClass<*> = IProduct::class
        val product: IProduct = when (serviceClass) {
            IProduct::class -> ProductManager()
            IOrder::class -> OrderManager() as IProduct
            ISupport::class -> SupportManager() as IProduct
            IConsume::class -> ConsumeManager() as IProduct
            IStats::class -> StatsManager() as IProduct
            IOAuth::class -> OAuthManager() as IProduct
            IShare::class -> ShareManager() as IProduct
            IStore::class -> StoreManager() as IProduct
            IPrivilege::class -> PrivilegeManager() as IProduct
            IFavorite::class -> FavoriteManager() as IProduct
            ICategorized::class -> CategorizedManager() as IProduct
            IDistribution::class -> DistributionManager() as IProduct
            IAttention::class -> AttentionManager() as IProduct
            IFeedCategory::class -> FeedCategoryManager() as IProduct
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IProduct::class)
        }
        // The query is tied to the current item's album pid and its position, and it passes the
        // cover URL along.
        product.queryAlbumChildVideo(
                context, object : ResultReceiver(Handler()) {
                    // The Handler was bound to the calling thread's Looper, so this callback runs
                    // on that thread.
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        super.onReceiveResult(resultCode, resultData)
                        // resultCode and resultData are ignored: whatever the server reported, the
                        // forward getNext reruns against local data, and its answer is what result
                        // receives.
                        VideoPlayListRepository(context).getNext(productVideo, true, result)
                    }
                }, productVideo.pid, productVideo.position, productVideo.coverUrl
        )
    }

    /**
     * 获取上一条节目
     *
     * @param `productVideo` 当前节目
     * @param `result` 回调函数
     */
    fun obtainLast(context: Context, productVideo: ProductVideo, result: (ProductVideo?) -> Unit) {
        val repository = VideoPlayListRepository(context)
        // Unlike obtainNext there is no server fallback here, so a missing previous item reaches
        // result as null.
        repository.getNext(productVideo, false, result)
    }

    /**
     * 加载节目数据
     *
     * @param `playId` 当前节目的ID
     * @return 回调结果的LiveData
     */
    fun obtainMedia(context: Context, playId: String): LiveData<ProductVideo?> {
        // Same wrapper pattern as obtainFirst: the returned LiveData holds no value until getMedia
        // answers through the callback.
        val liveMedia = MutableLiveData<ProductVideo?>()
        obtainMedia(context, playId) { liveMedia.postValue(it) }
        return liveMedia
    }

    /**
     * 加载节目数据
     *
     * @param `playId` 当前节目的ID
     * @param `result` 回调函数
     */
    fun obtainMedia(context: Context, playId: String, result: (ProductVideo?) -> Unit) {
        // The lookup is by playId alone, and its nullable answer is passed straight to result.
        val repository = VideoPlayListRepository(context)
        repository.getMedia(playId, result)
    }

    /**
     * 将专辑列表内所有节目添加到播放列表
     *
     * @param `videoProducts` 节目列表
     */
    fun addAlbumToPlayList(context: Context, videoProducts: List<ContentValues>) {
        // The context goes to both the constructor and the call, and the ContentValues rows are
        // handed over exactly as given, with no checks here.
        val repository = VideoPlayListRepository(context)
        repository.addAlbumToPlayList(context, videoProducts)
    }

    /**
     * 将当前节目添加到播放列表
     * needFetchServer为true时先从服务器加载专辑节目
     *
     * @param `video` 节目
     * @param `coverUrl` 节目封面
     */
    fun addCurrentProductToPlayList(context: Context, video: BaseProductDetailsFields, needFetchServer: Boolean,
                                    coverUrl: String?, pOrigin: String?,
                                    result: (Boolean) -> Unit) {
        // needFetchServer only decides whether the album children are loaded from the server
        // first; both branches finish with the same repository insert.
        if (needFetchServer) {
            val serviceClass: KClass<*> = IProduct::class
            // As in fetchServerThenAddPlaylist, serviceClass is IProduct::class, so a new
            // ProductManager is used.
            val product: IProduct = when (serviceClass) {
                IProduct::class -> ProductManager()
                IOrder::class -> OrderManager() as IProduct
                ISupport::class -> SupportManager() as IProduct
                IConsume::class -> ConsumeManager() as IProduct
                IStats::class -> StatsManager() as IProduct
                IOAuth::class -> OAuthManager() as IProduct
                IShare::class -> ShareManager() as IProduct
                IStore::class -> StoreManager() as IProduct
                IPrivilege::class -> PrivilegeManager() as IProduct
                IFavorite::class -> FavoriteManager() as IProduct
                ICategorized::class -> CategorizedManager() as IProduct
                IDistribution::class -> DistributionManager() as IProduct
                IAttention::class -> AttentionManager() as IProduct
                IFeedCategory::class -> FeedCategoryManager() as IProduct
                else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IProduct::class)
            }
            // Unlike the next-item fallback, this query passes position 0 instead of an item
            // position, with the product's pid and the given cover URL.
            product.queryAlbumChildVideo(
                    context, object : ResultReceiver(Handler()) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            super.onReceiveResult(resultCode, resultData)
                            // This runs whatever resultCode the service reports, so the insert is
                            // attempted even when the fetch did not succeed.
                            VideoPlayListRepository(context)
                                    .addCurrentProductToPlayList(context, video, coverUrl, pOrigin) { result(it == true) }
                        }
                    },
                    video.pid, 0, coverUrl
            )
        } else {
            val repository = VideoPlayListRepository(context)
            // it == true turns a null repository answer into false, so the caller's Boolean is
            // never null.
            repository.addCurrentProductToPlayList(context, video, coverUrl, pOrigin) { result(it == true) }
        }
    }

    /**
     * 将当前节目添加到播放列表
     *
     * @param `video` 节目
     * @return 回调结果的LiveData
     */
    fun addCurrentProductToPlayList(context: Context, video: BaseProductDetailsFields, needFetchServer: Boolean,
                                    coverUrl: String?, pOrigin: String?): LiveData<Boolean?> {
        // Observers get true or false only after the insert finishes, which includes any server
        // fetch when needFetchServer is true.
        val liveResult = MutableLiveData<Boolean?>()
        addCurrentProductToPlayList(context, video, needFetchServer, coverUrl, pOrigin) { liveResult.postValue(it) }
        return liveResult
    }
}
