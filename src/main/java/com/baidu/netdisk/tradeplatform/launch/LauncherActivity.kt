/*
 * Entry Activity for launches that carry a start URI: onCreate sets up the trade platform from the
 * launching intent, reports an activation stats event, then hands the intent's data URI to
 * LauncherHandler. The Activity finishes once handleIntent's callback is invoked, whatever Boolean
 * it receives, so closing depends on that callback being called.
 */
package com.baidu.netdisk.tradeplatform.launch

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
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
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

/**
 * 用于处理具有启动参数的回调的Activity
 * @see [IStats.reportActivation]
 *
 */
class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LauncherHandler().initTradePlatform(applicationContext, intent)
        // 按接口类型选择服务实现
        val stats: IStats = when (IStats::class) {
            // The subject is the constant IStats::class and branches are tested top to bottom, so
            // the earlier interface classes never compare equal and the IStats branch yields a
            // StatsManager.
            IProduct::class -> ProductManager() as IStats
            IOrder::class -> OrderManager() as IStats
            ISupport::class -> SupportManager() as IStats
            IConsume::class -> ConsumeManager() as IStats
            IStats::class -> StatsManager() as IStats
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
        // Reported on every creation, before the URI is examined, so a launch without a URI still
        // counts as an activation.
        stats.reportActivation(applicationContext,
                null,
                "android_pmall_active")
        // The callback ignores its Boolean: a handled URI, a non-launch URI, a missing URI and an
        // exception all end in finish.
        handleIntent {
            finish()
        }
    }

    /**
     * A URI accepted by LauncherHandler.isLaunchUri goes to handleUri together with the callback;
     * a missing or non-launch URI, or any exception while checking or handling, calls
     * result(false) directly.
     */
    private fun handleIntent(result: (Boolean) -> Unit) {
        try {
            val uri = intent.data
            if (uri != null) {
                if (LauncherHandler().isLaunchUri(uri)) {
                    LauncherHandler().handleUri(this, uri, result)
                } else {
                    result(false)
                }
            } else {
                result(false)
            }
        } catch (ex: Exception) {
            // Catching here makes sure result(false) still runs after an error, so the Activity
            // still reaches finish.
            ex.d()
            result(false)
        }
    }
}
