/*
 * Reports list items as shown to the stats service, at most once per key for the life of the
 * ViewModel. startCountShowChild reports a record as soon as its child attaches.
 * startAddCountShowChildToCache only queues the record; the scroll listener from
 * startCountCacheView then reports queued records whose view is on screen. shownKeys dedupes
 * across both paths, and both collections are concurrent.
 */
package com.baidu.netdisk.platform.trade.library.stats

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.support.v7.widget.RecyclerView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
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
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.google.gson.GsonBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

@Tag("CountShowViewModel")
internal class CountShowViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Entries are never removed, so a key once reported is skipped on every later attach or
     * scroll.
     */
    private val shownKeys: ConcurrentHashMap<String, CountInfo> = ConcurrentHashMap()
    private val pendingInfos: CopyOnWriteArrayList<CountInfo> = CopyOnWriteArrayList()

    fun addPendingInfo(info: CountInfo) {
        // contains goes through CountInfo.equals, so a record whose key matches one already
        // pending is not queued again.
        if (!pendingInfos.contains(info)) {
            pendingInfos.add(info)
        }
    }

    private fun countVisiblePending() {
        // CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop is allowed.
        // Records with no view are reported at once. Records whose view is off screen stay queued
        // for a later scroll.
        pendingInfos.forEach {
            if (it.view == null || it.view!!.isInScreen()) {
                reportCountShow(it)
                pendingInfos.remove(it)
            }
        }
    }

    private fun reportCountShow(countInfo: CountInfo) {
        // The log runs before the duplicate check, so it also lists records that never reach
        // stats.
        d(" CBS DBG countShow info:$countInfo ")
        if (shownKeys.containsKey(countInfo.key)) {
            return
        }
        shownKeys[countInfo.key] = countInfo
        // Only @Expose fields are written, and view is excluded. The JSON becomes the value of a
        // "show_view_block" event, with pid also set on it directly.
        val extra = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(countInfo)
        val context: Context = getApplication<Application>()
        val info = StatsInfo("show_view_block")
                .setValue(extra).setPid(countInfo.pid)
        // Resolve the implementation registered for the IStats service interface
        val serviceClass: KClass<*> = IStats::class
        // serviceClass is IStats::class, so this takes the IStats branch and builds a new
        // StatsManager for every report.
        val stats: IStats = when (serviceClass) {
            IProduct::class -> ProductManager() as IStats
            IOrder::class -> OrderManager() as IStats
            ISupport::class -> SupportManager() as IStats
            IConsume::class -> ConsumeManager() as IStats
            IStats::class -> StatsManager()
            IOAuth::class -> OAuthManager() as IStats
            IShare::class -> ShareManager() as IStats
            IStore::class -> StoreManager() as IStats
            IPrivilege::class -> PrivilegeManager() as IStats
            IFavorite::class -> FavoriteManager() as IStats
            ICategorized::class -> CategorizedManager() as IStats
            IDistribution::class -> DistributionManager() as IStats
            IAttention::class -> AttentionManager() as IStats
            IFeedCategory::class -> FeedCategoryManager() as IStats
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IStats::class)
        }
        stats.count(context, info)
    }

    fun startCountShowChild(recyclerView: RecyclerView, blockId: String?) {
        recyclerView.countShowOnAttach { _, countInfo: CountInfo ->
            blockId?.run { countInfo.blockId = this }
            reportCountShow(countInfo)
        }
    }

    fun startAddCountShowChildToCache(recyclerView: RecyclerView, blockId: String?, blockStyle: String?) {
        recyclerView.countShowOnAttach { _, countInfo: CountInfo ->
            blockId?.run { countInfo.blockId = this }
            blockStyle?.run { countInfo.blockStyle = this }
            // Nothing here reports the record. It waits until a RecyclerView registered through
            // startCountCacheView scrolls.
            addPendingInfo(countInfo)
        }
    }

    fun startCountCacheView(recyclerView: RecyclerView) {
        // Pending records are first checked on the first scroll, not when the listener is added.
        recyclerView.countShowOnScroll {
            countVisiblePending()
        }
    }

}
