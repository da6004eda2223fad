/*
 * This view model feeds a recommendation popup and a few server status queries to a screen.
 * loadRecommend hands a ResultReceiver to the support manager. A successful result is posted to
 * popupEvent, which callers subscribe to through handlerPopupEvent and PopupEventObserver. The
 * privilege and unconsumed-record queries wrap manager calls in requestServer and return or fill
 * LiveData. Managers come from the getService extension, which maps an interface class to a new
 * manager object, and componentRequest runs a recommendation's action and can then turn the popup
 * button into an opener for the obtained item.
 */
package com.baidu.netdisk.tradeplatform.index.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.app.FragmentActivity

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
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct
import com.baidu.netdisk.tradeplatform.recommend.view.PopupRecommendView
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

import kotlin.reflect.KClass

@Tag("IndexCfgViewModel")
class IndexCfgViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * getService builds a new SupportManager on every call, so this field keeps one instance for
     * the lifetime of the view model, used by loadRecommend.
     */
    private val supportManager = ISupport::class.getService(getApplication())

    /**
     * As with any LiveData, an observer that becomes active after a load still receives the most
     * recent product.
     */
    private val popupEvent = MutableLiveData<RecommendProduct>()

    /**
     * Every getUnConsumedRecordState call adds its observer to this same LiveData and starts a
     * request whose result is written into it.
     */
    private val unConsumedRecordStateLiveData = MutableLiveData<Boolean>()

    fun handlerPopupEvent(owner: LifecycleOwner, f: (RecommendProduct) -> Unit) {
        // PopupEventObserver drops null values, so f only ever receives a non-null product.
        popupEvent.observe(owner, PopupEventObserver(f))
    }

    fun loadRecommend(forceRefresh: Boolean = false) {
        // Handler() binds to the looper of the calling thread, and the result is delivered there.
        // Setting popupEvent.value directly needs the main thread, so call this from the main
        // thread.
        supportManager.recommend(getApplication(), forceRefresh, object : ResultReceiver(Handler()) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // Only result code 1 with a bundle counts as success. Any other code, a null
                // bundle, or a payload that is not a RecommendProduct leaves popupEvent unchanged.
                if (1 == resultCode && resultData != null) {
                    val data = resultData.getSerializable("com.baidu.netdisk.RESULT")
                    if (data is RecommendProduct) {
                        popupEvent.value = data
                    }
                }
            }
        })
    }

    fun queryVipPrivilegeStatus(): LiveData<ServerResult> {
        // requestServer supplies the receiver as it. A fresh PrivilegeManager is created for each
        // query.
        return requestServer {
            IPrivilege::class.getService(getApplication()).queryVipPrivilegeStatus(getApplication(), it)
        }
    }

    fun queryVipPrivilegeTipStatus(): LiveData<ServerResult> {
        return requestServer {
            IPrivilege::class.getService(getApplication()).queryVipPrivilegeTipStatus(getApplication(), it)
        }
    }

    fun getUnConsumedRecordState(owner: LifecycleOwner, observer: Observer<Boolean?>) {
        unConsumedRecordStateLiveData.observe(owner, observer)
        // The converter turns the bundle into the Boolean posted to the LiveData. A null bundle
        // gives null, while a bundle without the key gives false, since Bundle.getBoolean defaults
        // to false.
        requestServer({ bundle: Bundle? -> bundle?.getBoolean("com.baidu.netdisk.RESULT") }, unConsumedRecordStateLiveData) {
            val manager = ISupport::class.getService(getApplication())
            manager.getUnConsumedRecordState(getApplication(), it)
        }
    }

    /**
     * 推荐弹窗的按钮：执行推荐的动作（免费领取、购买、领取特权……），成功后 [showSuccess] 时按钮改为打开已得到的商品
     */
    fun componentRequest(showSuccess: Boolean, view: PopupRecommendView, recommend: RecommendProduct) {
        // If the view's context is not a FragmentActivity, for example a wrapped context, nothing
        // happens.
        val activity = view.context as? FragmentActivity ?: return
        // When action invokes this block, it sets up the success button only if showSuccess is
        // true; otherwise the block does nothing.
        recommend.action(activity, 4) {
            if (showSuccess) {
                view.updateSuccessButton(recommend) {
                    // Types 1 and 2 are played directly; every other type, for example 3, opens
                    // the detail page instead.
                    if (it.type == 1 || it.type == 2) {
                        it.play(activity)
                    } else {
                        it.goDetail(activity)
                    }
                }
            }
        }
    }
}

/**
 * Returns the manager implementing the service interface [T].
 */
private inline fun <reified T : Any> KClass<T>.getService(context: Context): T {
    // Matching uses the reified T, not the receiver instance. Each call constructs a new manager,
    // and an interface not listed here throws IllegalArgumentException.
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
 * Adapts a plain lambda to the Observer interface and skips null emissions, so the lambda never
 * sees null.
 */
internal class PopupEventObserver(private val f: (RecommendProduct) -> Unit) : Observer<RecommendProduct?> {
    override fun onChanged(it: RecommendProduct?) {
        it?.let {
            f(it)
        }
    }

}
