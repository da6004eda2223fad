/*
 * Extension functions let a Fragment or Context send a statistics record or a support report
 * without holding a service object. Each call matches a fixed interface class against a when over
 * KClass values, builds a new manager, casts it to that interface and forwards the call with the
 * Context as the first argument. The count functions dispatch on IStats and the report functions
 * on ISupport. No state is kept between calls, so there is no call order to respect.
 */
package com.baidu.netdisk.tradeplatform.stats

import android.content.Context
import android.support.v4.app.Fragment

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
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

/**
 * @desc 扩展下
 **/

fun Fragment.count(statsInfo: StatsInfo){
    // A fragment not attached to a host has a null context, and then nothing is counted and no
    // error is raised. Inside run, this is the Context that is passed on to count.
    context?.run {
        (when(IStats::class){
            // Branches are compared to the subject by class equality from top to bottom, and the
            // first match wins. The matched manager is then cast to IStats, so a manager that does
            // not implement it fails with ClassCastException rather than reaching the else branch.
            IProduct::class -> ProductManager()
            IOrder::class -> OrderManager()
            ISupport::class -> SupportManager()
            IConsume::class -> ConsumeManager()
            // With IStats as the subject this entry matches unless an earlier listed interface is
            // the same class, so a new StatsManager is built on every call.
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
            else -> throw IllegalArgumentException("找不到服务"+IStats::class)
        } as IStats).count(this, statsInfo)
    }
}
/**
 * Same dispatch as the Fragment version but with no null check, since the receiver itself is the
 * Context handed to count.
 */
fun Context.count(statsInfo: StatsInfo){
    (when(IStats::class){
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
        else -> throw IllegalArgumentException("找不到服务"+IStats::class)
    } as IStats).count(this, statsInfo)
}
/**
 * In this short report form the Context fills the first argument. Null is passed for the second
 * argument and for the last two, which the longer overload fills with actionType and extraInfo.
 */
fun Context.report(actionId: Int, pid: String, skuId: String?, progress: Long?, pOrigin: String?){
    (when(ISupport::class){
        IProduct::class -> ProductManager()
        IOrder::class -> OrderManager()
        // With ISupport as the subject this is the first matching entry unless an earlier listed
        // interface is the same class, so each report builds its own SupportManager.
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
        else -> throw IllegalArgumentException("找不到服务"+ISupport::class)
    } as ISupport).report(this,null,actionId,pid,skuId,progress,pOrigin,null,null)
}
/**
 * This full report form is identical to the shorter one except that actionType and extraInfo are
 * forwarded instead of null. The second argument to report is still always null here.
 */
fun Context.report(actionId: Int, pid: String, skuId: String?, progress: Long?, pOrigin: String?, actionType: Int?, extraInfo: String?){
    (when(ISupport::class){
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
        else -> throw IllegalArgumentException("找不到服务"+ISupport::class)
    } as ISupport).report(this,null,actionId,pid,skuId,progress,pOrigin,actionType,extraInfo)
}
