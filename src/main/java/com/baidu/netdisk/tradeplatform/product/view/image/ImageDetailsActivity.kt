/*
 * Opens the image product detail page. onCreate reads pid, source and origin from the intent,
 * sends a detail-view report, places an ImageDetailsFragment, publishes pid and origin into the
 * activity-scoped ImageProductViewModel, and counts an "enter_product_info" stats event. The
 * fragment is created without arguments, so those values reach it only through the view model.
 * Each service object comes from a when over a fixed KClass, so each block resolves to a single
 * manager class. Activity results are forwarded to the fragment found by its tag.
 */
package com.baidu.netdisk.tradeplatform.product.view.image

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.business.ReportActionID
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.getFragmentByTag
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.replaceFragment
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.product.viewmodel.ImageProductViewModel
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import kotlin.reflect.KClass

class ImageDetailsActivity : TradePlatformActivity() {
    companion object {
        const val PRODUCT_FROM = "PRODUCT_FROM"
        const val PRODUCT_PID = "PRODUCT_PID"

        /**
         * A null pOrigin is stored as null, and onCreate reads it back as null.
         */
        fun getIntent(context: Context, pid: String, from: Int, pOrigin: String?): Intent {
            val intent = Intent(context, ImageDetailsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(PRODUCT_PID, pid)
            intent.putExtra(PRODUCT_FROM, from)
            intent.putExtra("PRODUCT_ORIGIN", pOrigin)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product)
        // Called after setContentView so that it applies to the window that already holds the
        // layout.
        window.immerseStatusBar()

        // pid is null when the extra is missing, and from falls back to -1.
        val pid = intent.getStringExtra(PRODUCT_PID)
        val from = intent.getIntExtra(PRODUCT_FROM, -1)
        val pOrigin = intent.getStringExtra("PRODUCT_ORIGIN")

        // 商品详情页面展示上报
        val supportClass: KClass<*> = ISupport::class
        // supportClass is ISupport::class, so this when yields a new SupportManager, and the cast
        // to ISupport holds for it.
        val support = when (supportClass) {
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
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + ISupport::class)
        } as ISupport
        // The report is sent with action DETAIL, the pid and the origin, and every other argument
        // is null or 0. Because it sits in onCreate, it is sent again whenever the activity is
        // recreated.
        support.report(this, null, ReportActionID.DETAIL, pid, null, 0L, pOrigin, null, null)

        // No arguments are given, so the fragment has to read pid and origin from the shared view
        // model.
        var productDetailFragment: ImageDetailsFragment = ImageDetailsFragment()
        replaceFragment(this, productDetailFragment, R.id.product_detail, "product_detail_fragment")

        // ViewModelProviders.of(this) scopes the model to this activity, so any fragment that asks
        // for ImageProductViewModel through this activity gets this same instance and sees these
        // values.
        ViewModelProviders.of(this).get(ImageProductViewModel::class.java).run {
            this.pid.value = pid
            this.pOrigin.value = pOrigin
        }

        // setOther receives the source as text, the literal "3" and the pid; for example, from 2
        // and pid "p1" give ("2", "3", "p1").
        val statsInfo = StatsInfo("enter_product_info")
                .setOther(from.toString(), 3.toString(), pid)
                .setPid(pid)
        val statsClass: KClass<*> = IStats::class
        // statsClass is IStats::class, so this when yields a new StatsManager, and the cast to
        // IStats holds for it.
        val stats = when (statsClass) {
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
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IStats::class)
        } as IStats
        // Counted once per onCreate, after the fragment and view model have been set up.
        stats.count(this, statsInfo)
    }

    /**
     * 对{@link FragmentActivity#startActivityForResult}调用startActivityForResult，返回结果分发到Fragment
     * {@link Fragment#startActivityForResult(android.content.Intent, int)}
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the fragment tagged "product_detail_fragment"; if none is found,
        // nothing is forwarded after super.
        getFragmentByTag(this, "product_detail_fragment")?.run {
            this.onActivityResult(requestCode, resultCode, data)
        }
    }
}
