/*
 * Turns trade-platform deep links into screens. A caller first checks a link with isLaunchUri,
 * then passes it to handleUri, which reads the second path segment and sends the link to one
 * handler for that route. Most handlers read query parameters, start an activity or a web page,
 * and return whether they handled the link. The player route instead reports through the result
 * callback, which may be called later. When no handler accepts the link, handleUri falls back to
 * the home page, so the caller is always sent somewhere.
 */
package com.baidu.netdisk.tradeplatform.launch

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.HelperFacade as CuidProvider
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.attention.view.AttentionList
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.distribution.view.ProductSharePageActivity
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
import com.baidu.netdisk.tradeplatform.area.ui.view.AreaProductListActivity
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.Device
import com.baidu.netdisk.tradeplatform.library.business.minus
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.personal.ui.view.PersonalCenterActivity
import com.baidu.netdisk.tradeplatform.personal.ui.view.ProductOrderListActivity
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity
import com.baidu.netdisk.tradeplatform.player.core.adapter.PlaySDK
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.player.viewmodel.AudioPlayerViewModel
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.privilege.viewmodel.VipObtainFreelyViewModel
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.video.VideoPlayActivity
import com.baidu.netdisk.tradeplatform.search.ui.view.SearchResultActivity
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreListActivity
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreProductListActivity
import com.baidu.netdisk.tradeplatform.subhall.ui.view.SubHallActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog
import java.io.Serializable
import kotlin.reflect.KClass
import kotlin.text.substringAfter

/**
 * Holds no state of its own, so one instance can route any number of links. Each call depends only
 * on the Uri, the Activity passed in, and global configuration or account values that are read at
 * call time.
 */
@Tag("LauncherHandler")
class LauncherHandler {

    /**
     * The scheme, host and root path that a launch link must carry. A link passes isLaunchUri only
     * when its scheme equals SCHEME and its host equals HOST. It is then routed only when its
     * first path segment equals ROOT_PATH_PMALL.
     */
    companion object {
        const val SCHEME = "pmall"
        const val WEB_SCHEME_HTTP = "http"
        const val WEB_SCHEME_HTTPS = "https"
        const val ROOT_PATH_PMALL = "pmall"
        const val HOST = "pan.baidu.com"

        /**
         * Route names compared with the second path segment in handleUriInternal. The product-kind
         * names (video, audio, image, doc, universal) are also compared with the third segment in
         * pathTypeToType and handlePlayerRequest.
         */
        const val PATH_TYPE_PRODUCT = "product"
        const val PATH_TYPE_ALBUM = "album"
        const val PATH_TYPE_ALBUM_PRODUCT = "album_product"
        const val PATH_TYPE_PLAYER = "player"
        const val PATH_TYPE_UFO = "ufo"
        const val PATH_TYPE_UNIVERSAL = "universal"
        const val PATH_TYPE_VIDEO = "video"
        const val PATH_TYPE_VIP = "vip"
        const val PATH_TYPE_VIP_OBTAIN_FREELY = "vip_obtain_ticket"
        const val PATH_TYPE_AUDIO = "audio"
        const val PATH_TYPE_IMAGE = "image"
        const val PATH_TYPE_DOCUMENT = "doc"
        const val PATH_TYPE_WEB = "web"
        const val PATH_TYPE_PERSONAL = "personal"
        const val PATH_TYPE_PURCHASED = "purchased"
        const val PATH_TYPE_ORDER_LIST = "order_list"
        const val PATH_TYPE_AREA = "area"
        const val PATH_TYPE_STORE = "store"
        const val PATH_TYPE_QUERY = "query"
        const val PATH_ATTENTION_LIST = "attentionlist"
        const val PATH_TYPE_STORE_LIST = "store_list"
        const val PATH_TYPE_PRODUCT_LIST = "product_list"
        const val PATH_POSTER = "poster"

        /**
         * Query parameter names read by the handlers. A missing parameter comes back as null from
         * Uri.getQueryParameter, and each handler decides whether that rejects the link or falls
         * back to a default.
         */
        const val PARAM_SKUID = "skuid"
        const val PARAM_COMMISSION = "commission"
        const val PARAM_PID = "pid"
        const val PARAM_AUTO_PLAY = "autoplay"
        const val PARAM_BCODE = "bcode"
        const val PARAM_FROM = "from"
        const val PARAM_TO = "to"
        const val PARAM_URL = "url"
        const val PARAM_AREA_ID = "area_id"
        const val PARAM_P_ORINGE = "porigin"
        const val PARAM_RANK_ID = "rank_id"
        const val PARAM_STORE_ID = "store_id"
        const val PARAM_KEYWORD = "keyword"
        const val PARAM_CID = "cid"
        const val PARAM_SUB_CID = "children_cid"
        const val PARAM_TYPE = "type"
        const val PARAM_MALLREFERRER = "mallReferrer"

        /**
         * VALUE_AUTO_PLAY is compared as a string, so autoplay=1 turns playback on and any other
         * value, including a missing one (which defaults to "0"), leaves it off.
         */
        const val PARAM_UFO_SOURCE = "source"
        const val VALUE_AUTO_PLAY = "1"
    }

    /**
     * Prepares the launch intent before the trade platform starts. The CUID extra is filled in
     * first, so it is already on the intent when the intent goes through the minus chain of
     * Device, App, Account and PlaySDK, in that order.
     */
    fun initTradePlatform(applicationContext: Context, intent: Intent) {

        initExtraBySDK(applicationContext, intent)

        intent.minus(Device).minus(App).minus(Account).minus(PlaySDK)
    }

    /**
     * Writes a CUID extra only when the intent has none or an empty one. A CUID the caller
     * supplied is kept as it is.
     */
    private fun initExtraBySDK(applicationContext: Context, intent: Intent) {
        val cuid = intent.getStringExtra("CUID")
        if (cuid.isNullOrEmpty()) {
            intent.putExtra("CUID", CuidProvider.getCUID(applicationContext))
        }
    }

    /**
     * Maps a product-kind segment to the numeric type the detail screens use. For example, "video"
     * gives 1 and "doc" gives 4. Any name outside the five listed gives -1, which callers treat as
     * unknown, not as missing.
     */
    private fun pathTypeToType(pathType: String): Int {
        return when (pathType) {
            PATH_TYPE_DOCUMENT -> 4
            PATH_TYPE_VIDEO -> 1
            PATH_TYPE_IMAGE -> 3
            PATH_TYPE_AUDIO -> 2
            PATH_TYPE_UNIVERSAL -> 45
            else -> -1
        }
    }

    /**
     * Returns null when the path has no segment at index, and -1 when the segment exists but is
     * not a known kind. For example, a path of pmall/product gives null at index 2, while
     * pmall/product/foo gives -1.
     */
    private fun pathUriToType(uri: Uri, index: Int): Int? {
        val segmentType = uri.pathSegments.let { if (it.size > index) it[index] else null }
        return if (segmentType == null) null else pathTypeToType(segmentType)
    }

    /**
     * Parses the string with Uri.parse and checks it with the Uri overload below.
     */
    fun isWebUri(uri: String): Boolean {
        return isWebUri(Uri.parse(uri))
    }

    /**
     * The scheme is compared as an exact string, so only "http" and "https" written exactly that
     * way match.
     */
    fun isWebUri(uri: Uri): Boolean {
        return uri.scheme == WEB_SCHEME_HTTP || uri.scheme == WEB_SCHEME_HTTPS
    }

    /**
     * Parses the string with Uri.parse and checks it with the Uri overload below.
     */
    fun isLaunchUri(uri: String): Boolean {
        return isLaunchUri(Uri.parse(uri))
    }

    /**
     * Checks three things in order: the scheme, then the host, then whether the user is signed in
     * (Account.bduss is non-empty). The first check that fails is logged with its own message and
     * the method returns false. The path is not checked here; handleUriInternal checks it.
     */
    fun isLaunchUri(uri: Uri): Boolean {
        when {
            uri.scheme == SCHEME -> {
                when {
                    uri.host == HOST -> {
                        // A link from a user who is not signed in is refused here, even when the
                        // scheme and host are correct.
                        if (!TextUtils.isEmpty(Account.bduss)) {
                            return true
                        } else e(" LC DBG ERROR no bduss")
                    }
                    else -> e(" LC DBG ERROR host error")
                }
            }
            else -> e(" LC DBG ERROR scheme error")
        }

        // Reached by every rejected link, because only the signed-in branch returns early.
        return false
    }

    /**
     * Opens the main activity through ProductWebLauncher with the fixed argument 8. handleUri uses
     * this as its fallback screen.
     */
    fun startHomePage(activity: Activity) {
        ProductWebLauncher.startMainActivity(activity, 8)
    }

    /**
     * Public entry point for routing. Any link the internal router does not handle sends the user
     * to the home page before the caller's callback receives the result. The default callback does
     * nothing, so callers that do not need the result can leave it out.
     */
    fun handleUri(activity: Activity, uri: Uri, result: (Boolean) -> Unit = {}) {
        // The fallback runs before result, so a caller that acts on false sees the home page
        // already started.
        handleUriInternal(activity, uri) { success ->
            if (!success) startHomePage(activity)
            result(success)
        }
    }

    /**
     * Splits the path into a root segment and a route segment. For example, pmall/product/video
     * gives root "pmall" and type "product". It then hands the link to the matching handler. An
     * unknown route leaves handled false, so the callback receives false.
     */
    private fun handleUriInternal(activity: Activity, uri: Uri, result: (Boolean) -> Unit) {
        d("launch uri $uri")
        // Path segments are read without the scheme and host, so the host part of the link does
        // not affect routing here.
        val segments = uri.pathSegments
        val root = if (!segments.isEmpty()) segments[0] else null
        val type = if (segments.size > 1) segments[1] else null
        d("$root $type")

        // A wrong root or a missing route fails at once, before any handler runs.
        if (root != ROOT_PATH_PMALL || type.isNullOrEmpty()) result(false) else {

            // Stays false for route names that no branch of the when matches.
            var handled = false

            when (type) {
                PATH_TYPE_PRODUCT -> handled = handleProductRequest(activity, uri)
                PATH_TYPE_ALBUM -> handled = handleAlbumRequest(activity, uri)
                // The player handler calls result itself, possibly later, so it does not set
                // handled here.
                PATH_TYPE_PLAYER -> handlePlayerRequest(activity, uri, result)
                PATH_TYPE_UFO -> handled = handleUFORequest(activity, uri)
                PATH_TYPE_VIP -> handled = handleVipRequest(activity, uri)
                PATH_TYPE_VIP_OBTAIN_FREELY -> handled = handleVipObtainFreelyRequest(activity, uri)
                PATH_TYPE_WEB -> handled = handleWebRequest(activity, uri)
                PATH_TYPE_PERSONAL -> handled = handlePersonalRequest(activity, uri)
                PATH_TYPE_PURCHASED -> handled = handlePurchasedRequest(activity, uri)
                PATH_TYPE_ORDER_LIST -> handled = handleOrderListRequest(activity, uri)
                PATH_TYPE_AREA -> handled = handleAreaRequest(activity, uri)
                PATH_TYPE_STORE -> handled = handleStoreRequest(activity, uri)
                PATH_TYPE_QUERY -> handled = handleQueryRequest(activity, uri)
                PATH_TYPE_ALBUM_PRODUCT -> handled = handleAlbumProductRequest(activity, uri)
                PATH_ATTENTION_LIST -> handled = handleAttentionList(activity, uri)
                PATH_TYPE_STORE_LIST -> handled = handleStoreListRequest(activity, uri)
                PATH_TYPE_PRODUCT_LIST -> handled = handleProductListRequest(activity, uri)
                PATH_POSTER -> handled = handlePosterRequest(activity, uri)
            }

            // Skipped for the player route so the callback does not fire twice, once from the
            // handler and once from here.
            if (type != PATH_TYPE_PLAYER) result(handled)
        }
    }

    /**
     * Opens a single product. The product kind comes from the third path segment and the product
     * id from pid. The link counts as handled whenever both exist, even if the kind is unknown
     * (-1), in which case the final else branch opens DetailsActivity. After the screen starts, a
     * stats event is recorded when a from parameter is present.
     */
    private fun handleProductRequest(activity: Activity, uri: Uri): Boolean {
        val type = pathUriToType(uri, 2)
        var handled = false
        val pid = uri.getQueryParameter(PARAM_PID)
        // A missing autoplay value becomes "0", so autoplay stays off unless the link asks for it.
        val autoPlay = uri.getQueryParameter(PARAM_AUTO_PLAY) ?: "0"
        val bcode = uri.getQueryParameter(PARAM_BCODE)
        val pOrigin = uri.getQueryParameter(PARAM_P_ORINGE)
        val mallReferrer = uri.getQueryParameter(PARAM_MALLREFERRER)
        val from = uri.getQueryParameter(PARAM_FROM)
        // A link without pid, or without a third segment, returns false, and handleUri then falls
        // back to the home page.
        if (type != null && pid != null) {
            handled = true
            DebugLog.log(" BCE DBG gotoDetailPage bCode:" + bcode + "  pOrigin:" + pOrigin)
            // The H5 package setting is read from global config each time a link is handled, so a
            // config change takes effect on the next link.
            val h5PkgSettingJson = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
            // When the stored JSON is empty or parses to null, h5PkgSetting is null and the native
            // screens are used below.
            val h5PkgSetting = Gson().fromJson<H5OfflineConf>(h5PkgSettingJson, object : TypeToken<H5OfflineConf>() {}.type)
            // The branches follow the numbers from pathTypeToType: 1 video, 2 audio, 3 image, 4
            // doc, anything else a generic detail page.
            when (type) {
                // With autoplay=1 the video player opens directly. Otherwise the detail page
                // opens, and the user starts playback from there.
                1 -> {
                    val intent = if (autoPlay == VALUE_AUTO_PLAY) {
                        VideoPlayActivity.getIntent(activity, pid, bcode, pOrigin)
                    } else DetailsActivity.getIntent(activity, type, false, pid, 16, bcode, pOrigin)
                    activity.startActivity(intent)
                }
                // Audio always opens the detail page and passes the autoplay flag through, instead
                // of opening a player directly.
                2 -> activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, 16, bcode, pOrigin, autoPlay == VALUE_AUTO_PLAY))
                // For images, a non-zero visit state for slot 3 opens the web page from the H5
                // setting with pid and porigin appended. A zero visit state opens the native image
                // screen.
                3 -> {
                    if (h5PkgSetting != null) {
                        if (h5PkgSetting.getVisitState(3) != 0) {
                            val url = Uri.parse(h5PkgSetting.getForwardUrl(3))
                                    .buildUpon()
                                    .appendQueryParameter(PARAM_PID, pid)
                                    .appendQueryParameter(PARAM_P_ORINGE, pOrigin)
                                    .toString()
                            ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5PkgSetting.getPackageId(3))
                        } else {
                            activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 16, pOrigin))
                        }
                    }
                    // This check and the non-null branch above cannot both be true, so exactly one
                    // screen starts for an image.
                    if (h5PkgSetting == null) {
                        activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 16, pOrigin))
                    }
                }
                // Documents read slot 2 of the H5 setting, not slot 4, and add mallReferrer to the
                // web URL only when the link carried it.
                4 -> {
                    if (h5PkgSetting != null) {
                        if (h5PkgSetting.getVisitState(2) != 0) {
                            val url = Uri.parse(h5PkgSetting.getForwardUrl(2))
                                    .buildUpon()
                                    .appendQueryParameter(PARAM_PID, pid)
                                    .appendQueryParameter(PARAM_P_ORINGE, pOrigin)
                                    .apply { if (mallReferrer != null) appendQueryParameter(PARAM_MALLREFERRER, mallReferrer) }
                                    .toString()
                            ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5PkgSetting.getPackageId(2))
                        } else {
                            activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, 16, null, pOrigin, false, mallReferrer))
                        }
                    }
                    if (h5PkgSetting == null) {
                        activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, 16, null, pOrigin, false, mallReferrer))
                    }
                }
                else -> activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, 16, null, pOrigin))
            }
            // The stats step runs after the screen has started, and any exception it throws is
            // logged and swallowed. A stats failure therefore never changes handled or stops
            // navigation.
            try {
                // A stats event is recorded only when the link names a from source.
                if (!TextUtils.isEmpty(from)) {
                    // The event's other fields are from, the numeric type as text and pid. For
                    // example, from=feed on a video link gives feed, 1 and the pid.
                    val info = StatsInfo("enter_product_info").setOther(arrayOf(from, type.toString(), pid)).setPid(pid)
                    // resolves the IStats service implementation
                    val serviceClass: KClass<*> = IStats::class
                    // serviceClass is set to IStats::class just above, so the match reaches the
                    // StatsManager branch, and the result is used as IStats.
                    val stats = when (serviceClass) {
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
                    // Records the enter_product_info event through the selected IStats instance,
                    // using the activity as context.
                    stats.count(activity, info)
                }
            } catch (e: Exception) {
                w(e)
            }
        }
        // Only false when pid or the kind segment was missing.
        return handled
    }

    /**
     * Same routing as handleProductRequest, but passes true as the third argument of
     * DetailsActivity.getIntent, and records no stats.
     */
    private fun handleAlbumRequest(activity: Activity, uri: Uri): Boolean {
        val type = pathUriToType(uri, 2)
        var handled = false
        val pid = uri.getQueryParameter(PARAM_PID)
        val autoPlay = uri.getQueryParameter(PARAM_AUTO_PLAY) ?: "0"
        val bcode = uri.getQueryParameter(PARAM_BCODE)
        val pOrigin = uri.getQueryParameter(PARAM_P_ORINGE)
        // As for single products, both the kind segment and pid are required, and an unknown kind
        // still counts as handled.
        if (type != null && pid != null) {
            handled = true
            val mallReferrer: String? = null
            DebugLog.log(" BCE DBG gotoDetailPage bCode:" + bcode + "  pOrigin:" + pOrigin)
            val h5PkgSettingJson = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
            val h5PkgSetting = Gson().fromJson<H5OfflineConf>(h5PkgSettingJson, object : TypeToken<H5OfflineConf>() {}.type)
            // Branch numbers follow pathTypeToType, with the same H5 slots as
            // handleProductRequest: slot 3 for images and slot 2 for documents.
            when (type) {
                1 -> {
                    val intent = if (autoPlay == VALUE_AUTO_PLAY) {
                        VideoPlayActivity.getIntent(activity, pid, bcode, pOrigin)
                    } else DetailsActivity.getIntent(activity, type, true, pid, 16, bcode, pOrigin)
                    activity.startActivity(intent)
                }
                2 -> activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, bcode, pOrigin, autoPlay == VALUE_AUTO_PLAY))
                3 -> {
                    if (h5PkgSetting != null) {
                        if (h5PkgSetting.getVisitState(3) != 0) {
                            val url = Uri.parse(h5PkgSetting.getForwardUrl(3))
                                    .buildUpon()
                                    .appendQueryParameter(PARAM_PID, pid)
                                    .appendQueryParameter(PARAM_P_ORINGE, pOrigin)
                                    .toString()
                            ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5PkgSetting.getPackageId(3))
                        } else {
                            activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 16, pOrigin))
                        }
                    }
                    if (h5PkgSetting == null) {
                        activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 16, pOrigin))
                    }
                }
                4 -> {
                    if (h5PkgSetting != null) {
                        if (h5PkgSetting.getVisitState(2) != 0) {
                            val url = Uri.parse(h5PkgSetting.getForwardUrl(2))
                                    .buildUpon()
                                    .appendQueryParameter(PARAM_PID, pid)
                                    .appendQueryParameter(PARAM_P_ORINGE, pOrigin)
                                    .apply { if (mallReferrer != null) appendQueryParameter(PARAM_MALLREFERRER, mallReferrer) }
                                    .toString()
                            ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5PkgSetting.getPackageId(2))
                        } else {
                            activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, null, pOrigin, false, mallReferrer))
                        }
                    }
                    if (h5PkgSetting == null) {
                        activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, null, pOrigin, false, mallReferrer))
                    }
                }
                else -> activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, null, pOrigin))
            }
        }
        return handled
    }

    /**
     * Opens a product list in two forms. Without a third path segment the list is chosen by
     * category id (cid). With a known kind segment the list is chosen by kind number plus an
     * optional type parameter.
     */
    private fun handleProductListRequest(activity: Activity, uri: Uri): Boolean {
        val type = pathUriToType(uri, 2)
        // A null type means the path stops at product_list, so a cid is required.
        if (type == null) {
            // Without cid the link is not handled and the caller falls back to the home page.
            val cid = uri.getQueryParameter(PARAM_CID) ?: return false
            // A children_cid that is missing or not a number becomes null rather than failing the
            // link.
            val subCid = uri.getQueryParameter(PARAM_SUB_CID)?.toIntOrNull()
            activity.startActivity(SubHallActivity.getIntent(activity, cid, subCid, 16))
        } else {
            // An unknown kind segment (-1) rejects the link. For example,
            // product_list/video?type=5 opens the list with kind 1 and type 5.
            when {
                type < 0 -> return false
                else -> {
                    // A type parameter that is missing or not a number becomes null.
                    val paramType = uri.getQueryParameter(PARAM_TYPE)?.toIntOrNull()
                    activity.startActivity(SubHallActivity.getIntent(activity, type, paramType, 16))
                }
            }
        }
        return true
    }

    /**
     * Handles the player route. The result callback is always called: directly for video and for
     * any rejection, and through AudioPlayerViewModel for audio.
     */
    private fun handlePlayerRequest(activity: Activity, uri: Uri, result: (Boolean) -> Unit) {
        val segments = uri.pathSegments
        // The player kind is compared as the raw third segment, not through pathTypeToType.
        val type = if (segments.size > 2) segments[2] else null
        when (type) {
            PATH_TYPE_VIDEO -> {
                val pid = uri.getQueryParameter(PARAM_PID)
                // Video needs pid. The player opens with only the pid and no bcode or porigin.
                if (pid == null) result(false) else {
                    activity.startActivity(VideoPlayActivity.getIntent(activity, pid))
                    result(true)
                }
            }
            PATH_TYPE_AUDIO -> {
                // Audio resumes the last product, and only from a FragmentActivity. The view model
                // decides the result and reports it through the callback.
                if (activity is FragmentActivity) {
                    AudioPlayerViewModel(activity.application).startLastProductActivity(activity, result)
                } else result(false)
            }
            else -> result(false)
        }
    }

    /**
     * Opens purchased items with PURCHASED_FROM set to 1. It reads no parameters and always
     * reports success.
     */
    private fun handlePurchasedRequest(activity: Activity, uri: Uri): Boolean {
        val intent = Intent(activity, PurchasedActivity::class.java)
        // PURCHASED_FROM tells PurchasedActivity which entry point the screen was opened from.
        intent.putExtra("PURCHASED_FROM", 1)
        activity.startActivity(intent)
        return true
    }

    /**
     * Opens the order list with the fixed argument 0. It always reports success.
     */
    private fun handleOrderListRequest(activity: Activity, uri: Uri): Boolean {
        ProductOrderListActivity.start(activity, 0)
        return true
    }

    /**
     * Passes from to the store list even when it is null, and always reports success.
     */
    private fun handleStoreListRequest(activity: Activity, uri: Uri): Boolean {
        val from = uri.getQueryParameter(PARAM_FROM)
        activity.startActivity(StoreListActivity.getIntent(activity, from))
        return true
    }

    /**
     * Opens an area product list. area_id is checked before rank_id, and the second argument to
     * the screen (1 for area, 2 for rank) tells the screen which id it received.
     */
    private fun handleAreaRequest(activity: Activity, uri: Uri): Boolean {
        val areaId = uri.getQueryParameter(PARAM_AREA_ID)
        val rankId = uri.getQueryParameter(PARAM_RANK_ID)
        // Each id must be non-empty and digits only. For example, area_id=abc&rank_id=7 skips the
        // area branch and opens rank list 7.
        when {
            !(areaId.isNullOrEmpty()) && TextUtils.isDigitsOnly(areaId) -> {
                // ids that do not fit an int fall back to 0
                val id = try { areaId.toInt() } catch (e: NumberFormatException) { 0 }
                activity.startActivity(AreaProductListActivity.getIntent(activity, id, 1))
                return true
            }
            // Used only when area_id is missing or not numeric.
            !(rankId.isNullOrEmpty()) && TextUtils.isDigitsOnly(rankId) -> {
                val id = try { rankId.toInt() } catch (e: NumberFormatException) { 0 }
                activity.startActivity(AreaProductListActivity.getIntent(activity, id, 2))
                return true
            }
        }
        return false
    }

    /**
     * Opens a store's product list when store_id is non-empty. Otherwise it returns false and the
     * caller falls back to the home page.
     */
    private fun handleStoreRequest(activity: Activity, uri: Uri): Boolean {
        val storeId = uri.getQueryParameter(PARAM_STORE_ID)
        return if (!(storeId.isNullOrEmpty())) {
            StoreProductListActivity.startActivity(activity, storeId)
            true
        } else false
    }

    /**
     * Opens search results for a keyword, optionally limited to a product kind taken from the
     * third path segment.
     */
    private fun handleQueryRequest(activity: Activity, uri: Uri): Boolean {
        val type = pathUriToType(uri, 2)
        val keyword = uri.getQueryParameter(PARAM_KEYWORD)
        // An unknown kind or an empty keyword rejects the link. A missing kind segment gives null,
        // which passes this check, so the search runs with no kind.
        if (type == -1 || TextUtils.isEmpty(keyword)) return false

        val intent = Intent(activity, SearchResultActivity::class.java)
        // The Serializable? cast picks the putExtra overload that accepts a nullable value, so a
        // null kind is stored as a null extra.
        intent.putExtra("SERVER_TYPE_ID", type as Serializable?)
        intent.putExtra("QUERY_KEY_WORD", keyword)
        intent.putExtra("SUB_HALL_FROM", 18)
        activity.startActivity(intent)
        return true
    }

    /**
     * Opens a product inside an album. It also requires skuid; an empty skuid or "0" means no
     * specific item was named.
     */
    private fun handleAlbumProductRequest(activity: Activity, uri: Uri): Boolean {
        val type = pathUriToType(uri, 2)
        var handled = false
        val pid = uri.getQueryParameter(PARAM_PID)
        val skuid = uri.getQueryParameter(PARAM_SKUID)
        val autoPlay = uri.getQueryParameter(PARAM_AUTO_PLAY) ?: "0"
        val bcode = uri.getQueryParameter(PARAM_BCODE)
        val pOrigin = uri.getQueryParameter(PARAM_P_ORINGE)
        // All three values must be present, or the link is not handled.
        if (type != null && pid != null && skuid != null) {
            handled = true
            val mallReferrer: String? = null
            DebugLog.log(" BCE DBG gotoDetailPage bCode:" + bcode + "  pOrigin:" + pOrigin)
            val h5PkgSettingJson = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
            val h5PkgSetting = Gson().fromJson<H5OfflineConf>(h5PkgSettingJson, object : TypeToken<H5OfflineConf>() {}.type)
            when (type) {
                1 -> {
                    // Video opens the player directly when autoplay is on or a specific skuid is
                    // given. For example, skuid=12 without autoplay still opens the player.
                    val intent = if (autoPlay == VALUE_AUTO_PLAY || !(skuid.isEmpty() || "0" == skuid)) {
                        VideoPlayActivity.getIntent(activity, pid, bcode, pOrigin)
                    } else {
                        DetailsActivity.getIntent(activity, type, true, pid, 16, bcode, pOrigin)
                    }
                    activity.startActivity(intent)
                }
                2 -> {
                    // Audio without a specific skuid opens the detail page. With one, it opens the
                    // audio player for that item.
                    val intent = if (skuid.isEmpty() || "0" == skuid) {
                        DetailsActivity.getIntent(activity, type, true, pid, 16, bcode, pOrigin, autoPlay == VALUE_AUTO_PLAY)
                    } else {
                        // pid is passed twice, in the first and seventh positions, with the true
                        // flag and the autoplay choice between them.
                        AudioPlayActivity.getIntent(activity, pid, skuid, true, 16, autoPlay == VALUE_AUTO_PLAY, pid, bcode, pOrigin)
                    }
                    activity.startActivity(intent)
                }
                3 -> {
                    if (h5PkgSetting != null) {
                        if (h5PkgSetting.getVisitState(3) != 0) {
                            val url = Uri.parse(h5PkgSetting.getForwardUrl(3))
                                    .buildUpon()
                                    .appendQueryParameter(PARAM_PID, pid)
                                    .appendQueryParameter(PARAM_P_ORINGE, pOrigin)
                                    .toString()
                            ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5PkgSetting.getPackageId(3))
                        } else {
                            activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 16, pOrigin))
                        }
                    }
                    if (h5PkgSetting == null) {
                        activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 16, pOrigin))
                    }
                }
                4 -> {
                    if (h5PkgSetting != null) {
                        if (h5PkgSetting.getVisitState(2) != 0) {
                            val url = Uri.parse(h5PkgSetting.getForwardUrl(2))
                                    .buildUpon()
                                    .appendQueryParameter(PARAM_PID, pid)
                                    .appendQueryParameter(PARAM_P_ORINGE, pOrigin)
                                    .apply { if (mallReferrer != null) appendQueryParameter(PARAM_MALLREFERRER, mallReferrer) }
                                    .toString()
                            ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5PkgSetting.getPackageId(2))
                        } else {
                            activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, null, pOrigin, false, mallReferrer))
                        }
                    }

                    if (h5PkgSetting == null) {
                        activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, null, pOrigin, false, mallReferrer))
                    }
                }
                else -> activity.startActivity(DetailsActivity.getIntent(activity, type, true, pid, 16, null, pOrigin))
            }
        }
        return handled
    }

    /**
     * Opens the UFO page with an id chosen by the source parameter. It always reports success,
     * whatever the source.
     */
    private fun handleUFORequest(activity: Activity, uri: Uri): Boolean {
        val source = uri.getQueryParameter(PARAM_UFO_SOURCE)
        // A source that is missing, not a number, or outside 1 to 3 uses the same id as source 4.
        when (source?.toIntOrNull()) {
            1 -> ProductWebLauncher.startUFO(activity, 33437)
            2 -> ProductWebLauncher.startUFO(activity, 33436)
            3 -> ProductWebLauncher.startUFO(activity, 33438)
            4 -> ProductWebLauncher.startUFO(activity, 33545)
            else -> ProductWebLauncher.startUFO(activity, 33545)
        }
        return true
    }

    /**
     * Starts the VIP page. It needs no activity because ProductWebLauncher.startVipActivity takes
     * only from and to, and it always reports success.
     */
    private fun handleVipRequest(activity: Activity, uri: Uri): Boolean {
        // A missing or non-numeric from becomes -1.
        val from = uri.getQueryParameter(PARAM_FROM)?.toIntOrNull() ?: -1
        // A missing or non-numeric to becomes 132.
        val to = uri.getQueryParameter(PARAM_TO)?.toIntOrNull() ?: 132
        d(" LC DBG handleVipRequest uri:$uri from:$from to:$to")
        ProductWebLauncher.startVipActivity(from, to)
        return true
    }

    /**
     * Shows the free-VIP-ticket dialog for a product. It returns true even when pid is missing and
     * no dialog is shown, so handleUri does not fall back to the home page in that case.
     */
    private fun handleVipObtainFreelyRequest(activity: Activity, uri: Uri): Boolean {
        d(" LC DBG handleVipObtainFreelyRequest uri:$uri ")
        // The caller must pass a FragmentActivity: this cast throws ClassCastException otherwise.
        // ViewModelProviders.of below also needs that type.
        activity as FragmentActivity
        val pid = uri.getQueryParameter(PARAM_PID)
        val skuid = uri.getQueryParameter(PARAM_SKUID)

        if (!pid.isNullOrEmpty()) {
            // A blank or missing skuid is sent as "0".
            val skuIdNoEmpty = if (skuid.isNullOrBlank()) "0" else skuid
            // ViewModelProviders.of ties the view model to this activity, so later links in the
            // same activity reuse the same instance.
            val vipObtainFreelyViewModel = ViewModelProviders.of(activity).get(VipObtainFreelyViewModel::class.java)
            vipObtainFreelyViewModel.showVipObtainFreelyTicketDialog(activity, pid, skuIdNoEmpty)
        }
        return true
    }

    /**
     * Opens the attention list. It reads no parameters and always reports success.
     */
    private fun handleAttentionList(activity: Activity, uri: Uri): Boolean {
        d("handleAttentionList uri: $uri")
        activity.startActivity(Intent(activity, AttentionList::class.java))
        return true
    }

    /**
     * Opens a product share page. It requires a FragmentActivity, because of the cast below, and
     * reports success even when it shows nothing.
     */
    private fun handlePosterRequest(activity: Activity, uri: Uri): Boolean {
        d(" LC DBG handleVipObtainFreelyRequest uri:$uri ")
        activity as FragmentActivity
        val commission = uri.getQueryParameter(PARAM_COMMISSION)
        val pid = uri.getQueryParameter(PARAM_PID)

        if (!commission.isNullOrEmpty() && !pid.isNullOrEmpty()) {
            // A commission value that is not a number is sent as 0. For example,
            // commission=abc&pid=9 opens the page with 0 and 9.
            val from = commission.toIntOrNull()
            ProductSharePageActivity.ShareLauncher.launchSharePage(activity, from ?: 0, pid)
        }
        // Also true when commission or pid is missing, so no home-page fallback happens.
        return true
    }

    /**
     * Opens an in-app web page for the url parameter. The target is taken from the raw link text
     * instead of getQueryParameter, so it is not URL-decoded.
     */
    private fun handleWebRequest(activity: Activity, uri: Uri): Boolean {
        val u = uri.toString()
        // substringAfter returns everything after the first web?url=, including any later query
        // parameters. When that marker is missing, it returns the whole link.
        val url = u.substringAfter("web?url=")
        d("url $url")

        // A blank target, or one that NetworkConfig.isTrustedUrl rejects, is not opened, and the
        // caller falls back to the home page.
        return if (url.isBlank() || !NetworkConfig.isTrustedUrl(url)) false else {
            WebActivity.start(activity, null, url)
            true
        }
    }

    /**
     * Opens the personal center. It reads no parameters and always reports success.
     */
    private fun handlePersonalRequest(activity: Activity, uri: Uri): Boolean {
        activity.startActivity(Intent(activity, PersonalCenterActivity::class.java))
        return true
    }
}
