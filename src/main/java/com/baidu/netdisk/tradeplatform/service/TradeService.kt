/*
 * A started service that dispatches request intents to the platform's handlers. The handlers are
 * created once on first use, all share one scheduler, and are keyed by their class simple name.
 * Each category of an incoming intent is looked up in that map, and the matching handler gets the
 * intent. An intent carrying two known categories is therefore handled twice, and an unknown
 * category is only logged. The service cannot be bound.
 */
package com.baidu.netdisk.tradeplatform.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionService
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionService
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteService
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedService
import com.baidu.netdisk.tradeplatform.ProductService
import com.baidu.netdisk.tradeplatform.SupportService
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryService
import com.baidu.netdisk.tradeplatform.order.service.OrderService
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthService
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeService
import com.baidu.netdisk.tradeplatform.share.ShareService
import com.baidu.netdisk.tradeplatform.store.StoreService

/**
 * 交易平台的服务：managers pack each request into an Intent whose category is the simple name of
 * the service class that handles it; that service's onHandle turns it into a job on the shared
 * scheduler. Intents of no known category are ignored.
 */
@Tag("TradeService")
class TradeService : Service() {

    /**
     * Created with the service and shared by every handler, so all queued requests go onto this
     * one scheduler.
     */
    private val scheduler = PriorityScheduler()

    /**
     * The key is the class simple name, which callers put into the intent as the category.
     * associateBy keeps the last of two handlers that share a simple name.
     */
    private val handlables: Map<String, IHandlable<*>> by lazy {
        listOf<IHandlable<*>>(
                ProductService(scheduler),
                SupportService(scheduler),
                ShareService(scheduler),
                StoreService(scheduler),
                FeedCategoryService(scheduler),
                OrderService(scheduler),
                PrivilegeService(scheduler),
                AttentionService(scheduler),
                FavoriteService(scheduler),
                CategorizedService(scheduler),
                DistributionService(scheduler),
                OAuthService(scheduler)
        ).associateBy { it.javaClass.simpleName }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without categories, is skipped without any logging.
        intent?.categories?.forEach { category ->
            val handlable = handlables[category]
            if (handlable == null) {
                w("no service handles ${intent.action} of $category")
            } else {
                d("handle ${intent.action} by $category")
                handlable.onHandle(this, intent)
            }
        }
        // If the process is killed, the service is not recreated until a new start request
        // arrives.
        return START_NOT_STICKY
    }
}
