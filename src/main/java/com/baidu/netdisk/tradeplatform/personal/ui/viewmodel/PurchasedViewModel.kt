/*
 * Backs a purchased-items screen with three paged LiveData streams (audio, image, and every other
 * category) and turns a tapped order into a detail screen. A caller must first subscribe through a
 * stream's observe method, which creates that stream lazily. Only after that may it request server
 * pages or reset that stream's request count, because those methods read the lateinit field
 * directly. A server request runs the order service's list call, passes the returned Bundle to the
 * caller, then has the repository load stored orders into the same stream.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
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
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.PageListLiveData
import com.baidu.netdisk.tradeplatform.library.utils.StatusCursorLiveData
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtAudioOrder
import com.baidu.netdisk.tradeplatform.order.persistence.BoughtImageOrder
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.personal.repository.PurchasedRepository
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog

/**
 * Extends AndroidViewModel, so the three streams outlive configuration changes of the observing
 * screen and can use the application context.
 */
class PurchasedViewModel(application: Application) :
        AndroidViewModel(application) {
    /**
     * Stream for cid 2; it is assigned only inside observeAudios.
     */
    private lateinit var audiosLiveData: PageListLiveData<ArrayData<ProductOrder>>
    /**
     * Stream for cid 3; it is assigned only inside observeImages.
     */
    private lateinit var imagesLiveData: PageListLiveData<ArrayData<ProductOrder>>
    /**
     * Stream for every cid other than 2 or 3; it is assigned only inside observeDocument.
     */
    private lateinit var documentLiveData: PageListLiveData<ArrayData<ProductOrder>>

    /**
     * Creates the audio stream on the first call and reuses it afterwards, so later owners attach
     * to the same stream instead of replacing it.
     */
    fun observeAudios(owner: LifecycleOwner,
                      observer: Observer<StatusCursorLiveData<ArrayData<ProductOrder>, Bundle>.StatusAndData>) {
        if (!::audiosLiveData.isInitialized) {
            audiosLiveData = PageListLiveData(getApplication())
        }
        if (::audiosLiveData.isInitialized) {
            audiosLiveData.observe(owner, observer)
        }
    }

    /**
     * Same lazy create-then-observe pattern as observeAudios, for the image stream.
     */
    fun observeImages(owner: LifecycleOwner,
                      observer: Observer<StatusCursorLiveData<ArrayData<ProductOrder>, Bundle>.StatusAndData>) {
        if (!::imagesLiveData.isInitialized) {
            imagesLiveData = PageListLiveData(getApplication())
        }
        if (::imagesLiveData.isInitialized) {
            imagesLiveData.observe(owner, observer)
        }
    }

    /**
     * Same lazy create-then-observe pattern, for the document stream.
     */
    fun observeDocument(owner: LifecycleOwner,
                        observer: Observer<StatusCursorLiveData<ArrayData<ProductOrder>, Bundle>.StatusAndData>) {
        if (!::documentLiveData.isInitialized) {
            documentLiveData = PageListLiveData(getApplication())
        }
        if (::documentLiveData.isInitialized) {
            documentLiveData.observe(owner, observer)
        }
    }

    /**
     * Routes by cid: 2 goes to the audio stream, 3 to the image stream, and any other value, such
     * as 1 or 4, to the document stream. The matching observe method must have run first,
     * otherwise reading the lateinit field throws UninitializedPropertyAccessException. The first
     * flag goes to both requestServer and the list call.
     */
    fun getServerPurchased(cid: Int, first: Boolean, receive: (Bundle) -> Unit) {
        when (cid) {
            2 -> {
                audiosLiveData.requestServer(first, {
                    // TradeServices builds a new OrderManager each time this fetch lambda runs.
                    TradeServices.of<IOrder>(getApplication()).list(getApplication(), it, 1004, 12, first)
                }, { _, b ->
                    receive.invoke(b ?: Bundle.EMPTY)
                    // The caller gets Bundle.EMPTY when the callback's Bundle is null. Stored
                    // orders for this cid are then loaded into the same stream.
                    getLivePurchased(cid)
                })
            }
            3 -> {
                imagesLiveData.requestServer(first, {
                    TradeServices.of<IOrder>(getApplication()).list(getApplication(), it, 1004, cid, first)
                }, { _, b ->
                    receive.invoke(b ?: Bundle.EMPTY)
                    getLivePurchased(cid)
                })
            }
            else -> {
                // Any cid other than 2 or 3 lands here, so for example cid 1 and cid 4 share the
                // document stream.
                documentLiveData.requestServer(first, {
                    TradeServices.of<IOrder>(getApplication()).
                            list(getApplication(), it, 1004, cid, first)
                }, { _, b ->
                    receive.invoke(b ?: Bundle.EMPTY)
                    getLivePurchased(cid)
                })
            }
        }
        d(" PP DBG getServerAudios cid:${cid} ")
    }

    /**
     * Uses the same cid-to-stream mapping as getServerPurchased, so the server callback and the
     * local load always target one stream. A new PurchasedRepository is built on each call.
     */
    private fun getLivePurchased(cid: Int) {
        when (cid) {
            2 -> PurchasedRepository().getLivePurchased(audiosLiveData, cid)
            3 -> PurchasedRepository().getLivePurchased(imagesLiveData, cid)
            else -> PurchasedRepository().getLivePurchased(documentLiveData, cid)
        }
    }

    /**
     * Chooses a detail screen from order.category, then records a click statistic for audio and
     * image orders. The from argument only feeds that statistic.
     */
    fun onPurchasedItemClick(activity: Activity, order: ProductOrder, from: String?) {
        // A null category becomes -1, which falls into the else branch.
        val cagetory = order.category ?: -1
        val pType = order.prodType
        // Any nonzero prodType counts as short audio: prodType 0 gives false and prodType 2 gives
        // true.
        val isShortAudio = pType != 0
        val orgin = order.pOrigin
        // bCode is fixed to null, so DetailsActivity receives null and mallReferrer receives an
        // empty string.
        val bCode: String? = null
        DebugLog.debug(" BCE DBG gotoDetailPage bCode:${bCode}  pOrigin:${orgin}")
        // The H5 offline settings are read from the global config under key_h5_pkg_setting and
        // parsed with Gson. When the result is null, categories 3 and 4 use their native screens.
        var h5OffConf: H5OfflineConf? = Gson().fromJson(ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false), object : TypeToken<H5OfflineConf>() {}.type)
        when (cagetory) {
            1 -> {
                val intent = DetailsActivity.getIntent(activity, cagetory, isShortAudio,
                        order.pid, 14, bCode, orgin)
                activity.startActivity(intent)
            }
            2 -> {
                // Category 2 passes an extra false argument compared with category 1 and the else
                // branch.
                val intent = if (isShortAudio) {
                    DetailsActivity.getIntent(activity, cagetory, isShortAudio,
                            order.pid, 14, bCode, orgin, false)
                } else {
                    DetailsActivity.getIntent(activity, cagetory, isShortAudio,
                            order.pid, 14, bCode, orgin, false)
                }
                activity.startActivity(intent)
            }
            3 -> {
                // The web route is taken only when the config exists and its visit state for
                // category 3 is nonzero; state 0 opens ImageDetailsActivity.
                if (h5OffConf != null) {
                    if (h5OffConf.getVisitState(3) != 0) {
                        // pid and porigin are appended as query parameters to the forward URL, and
                        // category 3's package id is passed along to the web view launcher.
                        val uri = Uri.parse(h5OffConf.getForwardUrl(3)).buildUpon()
                        uri.appendQueryParameter("pid", order.pid)
                        uri.appendQueryParameter("porigin", order.pOrigin)
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, uri.toString(),
                                h5OffConf.getPackageId(3))
                    } else {
                        activity.startActivity(ImageDetailsActivity.getIntent(activity, order.pid, 14,
                                order.pOrigin))
                    }
                }
                // The elvis-plus-let runs only when h5OffConf is null, so exactly one of this
                // block and the block above starts a screen.
                h5OffConf ?: let {
                    activity.startActivity(ImageDetailsActivity.getIntent(activity, order.pid, 14,
                            order.pOrigin))
                }
            }
            4 -> {
                if (h5OffConf != null) {
                    // Same rule as category 3, using key 4. A zero visit state here falls back to
                    // DetailsActivity rather than an image screen.
                    if (h5OffConf.getVisitState(4) != 0) {
                        val uri = Uri.parse(h5OffConf.getForwardUrl(4)).buildUpon()
                        uri.appendQueryParameter("pid", order.pid)
                        uri.appendQueryParameter("porigin", order.pOrigin)
                        // The elvis yields an empty string whenever bCode is null.
                        uri.appendQueryParameter("mallReferrer", bCode ?: "")
                        val uriStr = uri.toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, uriStr,
                                h5OffConf.getPackageId(4))
                    } else {
                        // The native fallback passes bCode twice: once positionally and once as
                        // the final argument.
                        val intent = DetailsActivity.getIntent(activity, cagetory, isShortAudio,
                                order.pid, 14, bCode, orgin, false, bCode)
                        activity.startActivity(intent)
                    }
                }
                // Runs only when no config was parsed, giving the same DetailsActivity fallback as
                // a zero visit state.
                h5OffConf ?: let {
                    val intent = DetailsActivity.getIntent(activity, cagetory, isShortAudio,
                            order.pid, 14, bCode, orgin, false, bCode)
                    activity.startActivity(intent)
                }
            }
            else -> {
                // Handles unknown categories, including -1 from a null category, by opening
                // DetailsActivity with the same arguments as category 1.
                val intent = DetailsActivity.getIntent(activity, cagetory, isShortAudio,
                        order.pid, 14, bCode, orgin)
                activity.startActivity(intent)
            }
        }
        // Statistics are sent after the screen is started. Orders that are neither
        // BoughtAudioOrder nor BoughtImageOrder send nothing, and a null from is recorded as an
        // empty string.
        if (order is BoughtAudioOrder) {
            //点击已购有声内容埋点
            TradeServices.of<IStats>(activity).count(activity,
                    StatsInfo("click_bought_audio_info")
                            .setOther(from ?: "").setPid(order.pid))
        } else if (order is BoughtImageOrder) {
            //点击已购图片埋点
            TradeServices.of<IStats>(activity).count(activity,
                    StatsInfo("click_bought_image_info")
                            .setOther(from ?: "").setPid(order.pid))
        }
    }

    /**
     * Resets the audio stream's request count. Like the other two reset methods, it needs the
     * matching observe method to have run first.
     */
    fun resetAudioLiveData(){
        audiosLiveData.resetRequestCount()
    }

    /**
     * Resets the image stream's request count; observeImages must have run first.
     */
    fun resetImageLiveData(){
        imagesLiveData.resetRequestCount()
    }

    /**
     * Resets the document stream's request count; observeDocument must have run first.
     */
    fun resetDocumentLiveData(){
        documentLiveData.resetRequestCount()
    }
}

// Picks the trade service implementation for the requested interface
private object TradeServices {
    /**
     * The reified type lets the when match on T::class. Each match returns a newly constructed
     * manager cast to T, and any unlisted interface throws IllegalArgumentException with the class
     * appended to the message.
     */
    inline fun <reified T : Any> of(context: Context): T {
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
}
