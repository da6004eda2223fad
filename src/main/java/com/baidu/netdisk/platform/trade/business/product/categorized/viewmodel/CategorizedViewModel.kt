/*
 * Holds the category screen's state: the activity posts a category id and a sub-category id into
 * LiveData, and mediators react to each change. A change of cid runs loadCategory, which hands
 * requestServer a parser, categoryResult as its target and a lambda that starts the tree request
 * through the ICategorized service. The parser keeps only the entry whose cid matches cid.value at
 * parse time, so the id is read once to trigger and again to filter.
 */
package com.baidu.netdisk.platform.trade.business.product.categorized.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.Category
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.response.CategoryTreeResponse
import com.baidu.netdisk.tradeplatform.ConsumeManager
import com.baidu.netdisk.tradeplatform.IConsume
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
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
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.AudioListAdapter
import java.util.HashMap

class CategorizedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Category id to show; each change reruns loadCategory while categoryResult has an active
     * observer.
     */
    val cid = MutableLiveData<String>()
    val subCid = MutableLiveData<String>()

    /**
     * Loading is wired to cid only; subCid does not affect this result.
     */
    val categoryResult = MediatorLiveData<Category>().apply {
        addSource(cid) {
            loadCategory()
        }
    }

    /**
     * Maps string keys to audio list data; its only source is subCid, whose changes call list
     * while this mediator has an active observer.
     */
    private val subHallAudios = MediatorLiveData<HashMap<String, ArrayData<AudioListAdapter.SubHallAudioVO>>>().apply {
        addSource(subCid) {
            list()
        }
    }

    private fun loadCategory() {
        d(" NCP DBG loadCategory ")

        // The first lambda turns the server result into a Category, the third starts the request
        // with the receiver that requestServer supplies.
        requestServer<CategoryTreeResponse, Category, ServerResult>({
            var category: Category? = null
            (it.result.getSerializable("com.baidu.netdisk.RESULT") as? CategoryTreeResponse)?.data?.forEach {
                // Every entry is checked and a later match overwrites an earlier one; with entries
                // of cid "1", "2", "2" and cid.value "2", the third entry is kept.
                if (it.cid == cid.value) {
                    category = it
                }
            }
            // Null when nothing matched, including when cid.value is null and no entry has a null
            // cid.
            category
        }, categoryResult, { receiver: ResultReceiver ->
            // resolves the service implementation registered for the requested interface
            val categorized: ICategorized = when (ICategorized::class) {
                IProduct::class -> ProductManager() as ICategorized
                IOrder::class -> OrderManager() as ICategorized
                ISupport::class -> SupportManager() as ICategorized
                IConsume::class -> ConsumeManager() as ICategorized
                IStats::class -> StatsManager() as ICategorized
                IOAuth::class -> OAuthManager() as ICategorized
                IShare::class -> ShareManager() as ICategorized
                IStore::class -> StoreManager() as ICategorized
                IPrivilege::class -> PrivilegeManager() as ICategorized
                IFavorite::class -> FavoriteManager() as ICategorized
                // The subject is the constant ICategorized::class, so no earlier branch equals it
                // and this branch always wins; the casts on the other branches never run.
                ICategorized::class -> CategorizedManager() as ICategorized
                IDistribution::class -> DistributionManager() as ICategorized
                IAttention::class -> AttentionManager() as ICategorized
                IFeedCategory::class -> FeedCategoryManager() as ICategorized
                else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + ICategorized::class)
            }
            // Uses the application context rather than an activity, so the request holds no screen
            // that the view model outlives.
            categorized.getCategoryTree(getApplication<Application>(), receiver)
        })

    }

    private fun list() {
        d(" NCP DBG list ")
    }

}
