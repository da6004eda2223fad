/*
 * Holds the glue for an "enjoy freely" feed card, together with a factory that maps a service
 * interface to a new implementation. The two picture callbacks adapt a loader's success or failure
 * into a single bitmap-or-error callback. The bind callbacks store that result in the creator's
 * status and ask the creator to redraw the card. A tap shows progress and asks the creator for the
 * privilege card. The obtain callback then hides the progress and, by the result state, marks the
 * card obtained, shows a no-network toast, or passes the server error to the creator.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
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
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.view.ToastUtil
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

// Creates the implementation that serves the requested service interface
internal inline fun <reified T : Any> Manager(): T {
    // Matches on the reified type's class and returns a new instance on every call. For example,
    // Manager<IOrder>() gives a fresh OrderManager. A type not listed here throws
    // IllegalArgumentException.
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
        else -> throw IllegalArgumentException("找不到服务" + T::class)
    }
}

/** A loaded picture goes to the callback as its bitmap. */
internal class LoadUrlBitmapSuccess(private val callback: (Bitmap?, Drawable?) -> Unit) : (Bitmap) -> Unit {
    /**
     * On success, the error slot is always null.
     */
    override fun invoke(bitmap: Bitmap) = callback(bitmap, null)
}

/** A picture that failed goes to the callback as the error drawable. */
internal class LoadUrlBitmapFailure(private val callback: (Bitmap?, Drawable?) -> Unit) : (Drawable?) -> Unit {
    /**
     * On failure, the bitmap slot is always null, and the error drawable itself may be null.
     */
    override fun invoke(error: Drawable?) = callback(null, error)
}

/** The card's picture (not yet obtained) has settled: kept, then the card shows what fits. */
internal class EnjoyFreelyBindImageCallback1(private val holder: FeedListAdapter.VFEnjoyFreelyHolder,
                                             private val creator: EnjoyFreelyCardCreator,
                                             private val data: CommonFeedProductInfo?,
                                             private val viewHolder: RecyclerView.ViewHolder) : (Bitmap?, Drawable?) -> Unit {
    /**
     * The result is stored before loadCardImage is called, so the redraw reads the new bitmap or
     * error from the creator's status.
     */
    override fun invoke(bitmap: Bitmap?, error: Drawable?) {
        creator.mEnjoyFreelyStatus.imageUrlBitmap = bitmap
        creator.mEnjoyFreelyStatus.imageUrlErrorDrawable = error
        creator.loadCardImage(holder, data)
    }
}

/** The card's obtained picture has settled: kept, then the card shows what fits. */
internal class EnjoyFreelyBindImageCallback2(private val holder: FeedListAdapter.VFEnjoyFreelyHolder,
                                             private val creator: EnjoyFreelyCardCreator,
                                             private val data: CommonFeedProductInfo?,
                                             private val viewHolder: RecyclerView.ViewHolder) : (Bitmap?, Drawable?) -> Unit {
    /**
     * These writes go to the success-picture fields, which are separate from the not-yet-obtained
     * picture, so each kind of picture keeps its own result.
     */
    override fun invoke(bitmap: Bitmap?, error: Drawable?) {
        creator.mEnjoyFreelyStatus.successUrlBitmap = bitmap
        creator.mEnjoyFreelyStatus.successUrlErrorDrawable = error
        creator.loadCardImage(holder, data)
    }
}

/**
 * A tap on the card: a card not yet obtained asks for the gift (the progress shows meanwhile); an
 * obtained one says so.
 */
internal class EnjoyFreelyClickListener(private val holder: FeedListAdapter.VFEnjoyFreelyHolder,
                                        private val creator: EnjoyFreelyCardCreator,
                                        private val data: CommonFeedProductInfo?,
                                        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // If the creator's activity is not a FragmentActivity, the tap does nothing.
        val activity = creator.activity as? FragmentActivity ?: return
        // A null card counts as not obtained, so it still sends a request.
        if (data?.obtained == true) {
            ToastUtil.showToast(activity.applicationContext,
                    R.string.tradeplatform_enjoy_freely_obtain_fail_been_obtain, Toast.LENGTH_SHORT)
            return
        }
        // The progress shown here is hidden again by EnjoyFreelyObtainCallback, whatever the
        // answer is.
        holder.progressIndicator.visibility = View.VISIBLE
        creator.obtainPrivilegeCard(activity, holder, data)
    }
}

/**
 * The gift's answer: obtained marks the card and shows its obtained picture; a server error goes
 * to the creator's error handling (errno under "com.baidu.netdisk.ERROR"), no network to a toast.
 */
internal class EnjoyFreelyObtainCallback(private val creator: EnjoyFreelyCardCreator,
                                         private val activity: FragmentActivity,
                                         private val holder: FeedListAdapter.VFEnjoyFreelyHolder,
                                         private val data: CommonFeedProductInfo?) : (State, Bundle) -> Unit {
    override fun invoke(state: State, bundle: Bundle) {
        // The progress is hidden first, for every state, including a state not listed below that
        // does nothing else.
        holder.progressIndicator.visibility = View.GONE
        when (state) {
            State.SUCCESS -> {
                // With null data nothing is marked, but the card is still redrawn.
                data?.obtained = true
                creator.loadCardImage(holder, data)
            }
            State.NET_ERROR -> ToastUtil.showToast(activity.applicationContext,
                    R.string.tradeplatform_toast_no_network_message, Toast.LENGTH_SHORT)
            // If the bundle has no error code, Bundle.getInt gives 0, and that 0 is what goes to
            // handleError.
            State.SERVER_ERROR -> creator.handleError(activity, bundle.getInt("com.baidu.netdisk.ERROR"), holder, data)
        }
    }
}
