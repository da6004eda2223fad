/*
 * Shared helpers for the trade platform. They cover flags and URLs kept in shared preferences,
 * ownership and pricing rules for product details, a factory that builds service managers, and
 * navigation to product detail screens. Preference readers accept a null Context and fall back to
 * a default, while writers need a non-null Context and save through apply(). The ownership test
 * (pType 0 or 1 with a non-empty boughtSkuIds) is repeated inline in several checks, so a change
 * to it must be made in each copy. Every gotoDetailPage overload parses an H5 offline config from
 * global config with Gson and then picks either a web view or a native screen by product type.
 */
package com.baidu.netdisk.tradeplatform.library.business

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View

import com.baidu.netdisk.component.external.api.AccountApiHelper
import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.distribution.model.response.ShareCommissionRule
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
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.inVisible
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.business.PriceView
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.video.VideoPlayActivity
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog

/**
 * These three keys each hold an Int flag read by isShowProductShareEntrance. Only the stored value
 * 1 turns an entrance on, and a missing key reads as 0, so the entrance stays hidden.
 */
const val KEY_SHOW_SHARE_ENTRANCE = "server_confing_show_share_entrance"
const val KEY_SHOW_VIDEO_SHARE_ENTRANCE = "server_confing_show_video_share_entrance"
const val KEY_SHOW_OTHER_PRODUCT_SHARE_ENTRANCE = "server_config_show_other_product_share_entrance"

/**
 * 判断是否显示产品分享入口
 */
fun Context?.isShowProductShareEntrance(category: Int): Boolean {
    // Categories 0, 2 and 3 share KEY_SHOW_SHARE_ENTRANCE and category 1 uses the video key. Every
    // other value, negatives included, uses the other-product key. With a null receiver the safe
    // calls yield null, and null == 1 is false, so nothing is shown.
    return when (category) {
        0 -> {
            this?.sharePreferences()?.getInt(KEY_SHOW_SHARE_ENTRANCE, 0) == 1
        }
        1 -> {
            this?.sharePreferences()?.getInt(KEY_SHOW_VIDEO_SHARE_ENTRANCE, 0) == 1
        }
        2 -> {
            this?.sharePreferences()?.getInt(KEY_SHOW_SHARE_ENTRANCE, 0) == 1
        }
        3 -> {
            this?.sharePreferences()?.getInt(KEY_SHOW_SHARE_ENTRANCE, 0) == 1
        }
        else -> {
            this?.sharePreferences()?.getInt(KEY_SHOW_OTHER_PRODUCT_SHARE_ENTRANCE, 0) == 1
        }
    }
}

/**
 * Boolean flag; readers treat a missing value as false.
 */
const val KEY_IS_TO_VIP_PAGE_BUY_ENJOY_FREELY = "server_config_is_to_vip_page_buy_enjoy_freely" // 是否跳转到vip页购买畅享

/**
 * 获取是否跳转到vip页购买畅享
 */
fun Context?.getIsToVipPageBuyEnjoyFreely(): Boolean {
    // The elvis turns a null Context, where the safe calls yield null, into false.
    return this?.sharePreferences()?.getBoolean(KEY_IS_TO_VIP_PAGE_BUY_ENJOY_FREELY, false)
            ?: false
}

/**
 * 保存是否跳转到vip页购买畅享
 */
fun Context.saveIsToVipPageBuyEnjoyFreely(isTopVip: Boolean) {
    // apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
    // read that follows at once already sees the new value.
    this.sharePreferences().edit()
            .putBoolean(KEY_IS_TO_VIP_PAGE_BUY_ENJOY_FREELY, isTopVip)
            .apply()
}

/**
 * isShowVipPrivilege reads this flag with default 0, so the entrance stays hidden until 1 is
 * stored; red point keys below default to 1 instead.
 */
const val KEY_SHOW_VIP_PRIVILEGE = "server_config_show_vip_privilege" // 是否显示vip特权页入口
const val KEY_VIP_PRIVILEGE_URL = "server_config_vip_privilege_url" // vip特权页的URL
const val KEY_SHOW_RED_POINT = "config_show_red_point" // 红点显示状态

/**
 * Holds the group string written by saveMainHallAbTestGroup and read by getMainHallAbTestGroup.
 */
const val KEY_MAIN_HALL_AB_TEST_GROUP = "key_main_hall_ab_test_group" // 主会场AB实验的组


/**
 * 是否是超级会员
 */
fun isSuperVip(): Boolean {
    // True only when the account's VIP level is exactly 2; any other level returns false.
    return AccountApiHelper.getVipLevel() == 2
}

/**
 * 是否显示红点
 */
fun Context?.isShowRedPoint(urlId: String): Boolean {
    // Each urlId gets its own key, e.g. urlId "abc" reads "config_show_red_point_abc". The default
    // 1 keeps the dot visible until adjustRedPointDisplayStatus(urlId, true) stores 0. A null
    // Context gives false.
    return this?.sharePreferences()?.getInt(KEY_SHOW_RED_POINT + "_" + urlId, 1) == 1
}

/**
 * 调整红点显示状态
 */
fun Context.adjustRedPointDisplayStatus(urlId: String, hide: Boolean) {
    // hide true stores 0 and hide false stores 1, under the same per-urlId key format as
    // isShowRedPoint, so both functions must build the key the same way.
    this.sharePreferences().edit().putInt(KEY_SHOW_RED_POINT + "_" + urlId, if (hide) 0 else 1).apply()
}

/**
 * One global key, unlike the per-urlId red point keys above.
 */
const val KEY_SHOW_COMMISSION_RED_POINT = "config_show_commission_red_point" // 会员分销中心红点

/**
 * 是否显示会员分销中心红点
 */
fun Context?.isShowCommissionRedPoint(): Boolean {
    // Defaults to 1, so the dot shows until adjustCommissionRedPointDisplayStatus(true) writes 0;
    // a null Context gives false.
    return this?.sharePreferences()?.getInt(KEY_SHOW_COMMISSION_RED_POINT, 1) == 1
}

/**
 * 调整会员分销中心红点显示状态
 */
fun Context.adjustCommissionRedPointDisplayStatus(hide: Boolean) {
    // hide true stores 0, which isShowCommissionRedPoint then reads as hidden.
    this.sharePreferences().edit().putInt(KEY_SHOW_COMMISSION_RED_POINT, if (hide) 0 else 1).apply()
}

/**
 * 获取VIP特权页面的URL
 *
 * @param pid     产品sn
 * @param skuId   产品skuId
 */
fun Context?.getVipPrivilegeUrl(pid: String? = null, skuId: String? = null): String? {
    // Null when no URL has been saved or the Context is null.
    val url = this?.sharePreferences()?.getString(KEY_VIP_PRIVILEGE_URL, null)
    // The saved URL comes back unchanged when it is missing or when pid is null; skuId plays no
    // part in this choice.
    return if (url == null || pid == null) {
        url
    } else {
        // Both ids are added in front of any existing query through addParams. Example: saved
        // "vip" with pid "p1" and skuId "s2" gives "vip?mpid=p1&mskuid=s2".
        addParams(url, "mpid=$pid&mskuid=$skuId")
    }
}

/**
 * 拼接URL与参数
 */
fun addParams(url: String, param: String): String {
    // The first ? shows whether a query already exists, and the first # marks where a fragment
    // starts.
    val indexOf1 = url.indexOf("?")
    val indexOf2 = url.indexOf("#")
    // The tests use > 0, so a ? or # at index 0 counts as absent, and a ? takes priority over a #.
    // The new param goes first: "page?a=1" with "b=2" becomes "page?b=2&a=1", "page#top" becomes
    // "page?b=2#top" with the fragment kept last, and "page" becomes "page?b=2".
    return if (indexOf1 > 0) {
        "${url.substring(0, indexOf1 + 1)}$param&${url.substring(indexOf1 + 1)}"
    } else if (indexOf2 > 0) {
        "${url.substring(0, indexOf2)}?$param${url.substring(indexOf2)}"
    } else {
        "$url?$param"
    }
}

/**
 * 保存VIP特权页面的URL
 */
fun Context.saveVipPrivilegeUrl(url: String) {
    // Overwrites any earlier URL with the given string as is; getVipPrivilegeUrl reads it back.
    this.sharePreferences().edit().putString(KEY_VIP_PRIVILEGE_URL, url).apply()
}

/**
 * 是否显示VIP特权页面
 */
fun Context?.isShowVipPrivilege(): Boolean {
    // Default 0, so the VIP privilege entry stays hidden until
    // adjustVipPrivilegeDisplayStatus(false) stores 1; a null Context gives false.
    return this?.sharePreferences()?.getInt(KEY_SHOW_VIP_PRIVILEGE, 0) == 1
}

/**
 * 调整是否显示VIP特权页面
 */
fun Context.adjustVipPrivilegeDisplayStatus(hide: Boolean) {
    // hide true stores 0 and hide false stores 1, the value isShowVipPrivilege treats as visible.
    this.sharePreferences().edit().putInt(KEY_SHOW_VIP_PRIVILEGE, if (hide) 0 else 1).apply()
}

/**
 * 拿到某个服务
 */
inline fun <reified T : Any> AndroidViewModel.getService(): T {
    val context = this.getApplication<Application>() as Context
    // Because the function is inline with a reified T, the when can match on T::class at runtime.
    // Each call builds a fresh manager, so callers that need one shared instance must keep the
    // result themselves. Any interface not listed here throws IllegalArgumentException naming the
    // class, so a new service needs a branch here.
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
        else -> throw IllegalArgumentException("找不到服务${T::class}")
    }
}

/**
 * 保存会员的分佣规则
 */
fun Context.saveShareCommissionRuleUrl(url: String) {
    // KEY_SHARE_COMMISSION_RULE_URL is declared further down; top-level constants can be used
    // before their declaration in Kotlin.
    this.sharePreferences().edit().putString(KEY_SHARE_COMMISSION_RULE_URL, url).apply()
}

/**
 * 获取会员的分佣规则
 */
fun Context?.getShareCommissionRuleUrl(): String? {
    // Falls back to Server.DEFAULT_SHARE_COMMISSION_RULE_URL when nothing is saved, so only a null
    // Context returns null.
    return this?.sharePreferences()?.getString(KEY_SHARE_COMMISSION_RULE_URL, Server.DEFAULT_SHARE_COMMISSION_RULE_URL)
}

const val KEY_SHARE_COMMISSION_RULE_URL = "server_config_share_commission_rule_url" // 会员分佣规则url

/**
 * 保存AB测试结果
 */
fun Context.saveMainHallAbTestGroup(testGroup: String) {
    // Stored as given; getMainHallAbTestGroup returns it unchanged.
    this.sharePreferences().edit().putString(KEY_MAIN_HALL_AB_TEST_GROUP, testGroup).apply()
}

/**
 * 获取主会场AB测试分组
 */
fun Context?.getMainHallAbTestGroup(): String {
    // A missing key and a null Context both yield an empty string, never null.
    return this?.sharePreferences()?.getString(KEY_MAIN_HALL_AB_TEST_GROUP, "") ?: ""
}

const val KEY_SHARE_COMMISSION_URL = "server_config_share_commission_url" // 会员分佣入口url

/**
 * 保存会员分佣的入口
 */
fun Context.saveShareCommissionEntryUrl(url: String) {
    // Saves the raw URL; the from parameter is added only when it is read.
    this.sharePreferences().edit().putString(KEY_SHARE_COMMISSION_URL, url).apply()
}

/**
 * 获取会员分佣的入口
 */
fun Context.getShareCommissionEntryUrl(): String {
    // Unlike the other readers, this one needs a non-null Context, and a missing value falls back
    // to Server.DEFAULT_SHARE_COMMISSION_URL.
    val spUrl = this.sharePreferences().getString(KEY_SHARE_COMMISSION_URL, null)
    // Each read passes the URL through addParams, while the stored value never holds the
    // parameter, so it is added exactly once per call. Stored "center" gives
    // "center?from=nandroid", and "center?x=1" gives "center?from=nandroid&x=1".
    return addParams(spUrl ?: Server.DEFAULT_SHARE_COMMISSION_URL, "from=nandroid")
}

/**
 * 是否合集
 */
fun isAlbum(pType: Int?): Boolean {
    // Only null and 0 count as non-album; any other value, such as 1, 2 or -1, counts as an album,
    // which is broader than the 0/1 set that isOwner accepts.
    return if (pType == null || pType == 0) {
        false
    } else {
        true
    }
}

/**
 * 是否已购买本合集
 */
fun isOwner(product: BaseProductDetailsFields): Boolean {
    // A null pType maps to -1, which falls to the else branch and returns false.
    val pType = product.pType ?: -1
    val boughtSkuIds = product.boughtSkuIds
    // pType 0 and 1 share one rule: owned only when boughtSkuIds is non-null and holds at least
    // one id. Any other pType returns false even with bought ids.
    return when (pType) {
        0 -> {
            if (boughtSkuIds == null) {
                false
            } else {
                boughtSkuIds.isEmpty().not()
            }
        }
        1 -> {
            if (boughtSkuIds == null) {
                false
            } else {
                boughtSkuIds.isEmpty().not()
            }
        }
        else -> false
    }
}

/**
 * 是否已购买本合集
 */
fun isOwner(pType: Int, boughtSkuIds: Array<Long>?): Boolean {
    // Same rule as the product-based overload, applied to raw values; keep the two in step.
    return when (pType) {
        0 -> {
            if (boughtSkuIds == null) {
                false
            } else {
                boughtSkuIds.isEmpty().not()
            }
        }
        1 -> {
            if (boughtSkuIds == null) {
                false
            } else {
                boughtSkuIds.isEmpty().not()
            }
        }
        else -> false
    }
}

/**
 * 是否应该显示试听结束弹框
 */
fun isShouldShowTryFinishDialog(product: BaseProductDetailsFields?, state: PlayCore.StateInfo): Boolean {
    // Without product details no dialog is shown.
    if (product == null) {
        return false
    }
    // All three conditions must hold: playback state STOPPED, the state's nature flag set, and a
    // product that is not free of charge; otherwise the function returns false.
    if (state.state == PlayCore.State.STOPPED && state.nature && !product.isFreeOfCharge) {
        val pType = product.pType ?: -1
        val boughtSkuIds = product.boughtSkuIds
        // An inline copy of the isOwner rule: pType 0 or 1 with a non-empty boughtSkuIds.
        val isOwner = when (pType) {
            0 -> {
                if (boughtSkuIds == null) {
                    false
                } else {
                    boughtSkuIds.isEmpty().not()
                }
            }
            1 -> {
                if (boughtSkuIds == null) {
                    false
                } else {
                    boughtSkuIds.isEmpty().not()
                }
            }
            else -> false
        }
        // The dialog is shown only to non-owners. A pType other than 0 or 1 counts as not owned,
        // so such products show it whenever the stop conditions hold.
        return isOwner.not()
    }
    return false
}


/**
 * 用户能否免费消费本商品
 */
fun isCanConsumeThisProduct(product: BaseProductDetailsFields?): Boolean {
    // A null product can never be consumed for free.
    if (product == null) {
        return false
    }
    val pType = product.pType ?: -1
    val boughtSkuIds = product.boughtSkuIds
    // && binds tighter than ||, so the result is owner OR (enjoy-freely account AND
    // privilegeInfoType == 1). A null privilege makes the comparison false, so only ownership can
    // then grant access.
    return if ((when (pType) {
                0 -> {
                    if (boughtSkuIds == null) {
                        false
                    } else {
                        boughtSkuIds.isEmpty().not()
                    }
                }
                1 -> {
                    if (boughtSkuIds == null) {
                        false
                    } else {
                        boughtSkuIds.isEmpty().not()
                    }
                }
                else -> false
            }
                    || Account.isEnjoyFreelyUser() && product.privilege?.privilegeInfoType == 1)
    ) {
        true
    } else {
        false
    }
}

/**
 * 是否有畅享权益
 */
fun isCanEnjoyThisProduct(privilegeType: Int?): Boolean {
    // Same condition as the second half of isCanConsumeThisProduct; a null privilegeType never
    // equals 1, so it gives false.
    return if ((Account.isEnjoyFreelyUser() && privilegeType == 1)) {
        true
    } else {
        false
    }
}


/**
 * 需服务端支持
 * 获取商品的分佣信息
 */
fun Context.getProductCommissionInfo(pid: String): LiveData<ShareCommissionRule> {
    // The first lambda passes the ShareCommissionRule? result through unchanged. The second starts
    // the DistributionManager request for pid, using this Context and the receiver that
    // requestServer supplies; how the returned LiveData is filled is up to requestServer.
    return requestServer({ result: ShareCommissionRule? -> result },
            { receiver -> DistributionManager().getProductCommissionInfo(this, pid, receiver) })
}

/**
 * 是否是促销商品
 */
fun isDiscountProduct(rawPrice: Int, discountPrice: Int?): Boolean {
    // Both bounds are strict: with rawPrice 1000, a discountPrice of 800 gives true, while 1000,
    // 0, a negative value or null gives false.
    return if (discountPrice != null && discountPrice > 0 && discountPrice < rawPrice) {
        true
    } else {
        false
    }
}

/**
 * 是否是VIP优惠商品
 */
fun isVipSaleProduct(rawPrice: Int, vipPrice: Int?): Boolean {
    // Same rule for the VIP price: vipPrice 900 against rawPrice 1000 is true, while -100 is false
    // because it is not above 0.
    return if (vipPrice != null && vipPrice > 0 && vipPrice < rawPrice) {
        true
    } else {
        false
    }
}

/**
 * 跳转到对应商品的详情页
 */
fun gotoDetailPage(activity: Activity, type: Int, pid: String, skuId: String?, from: Int, bCode: String? = null, pOrigin: String? = null) {
    DebugLog.log(" BCE DBG gotoDetailPage bCode:$bCode  pOrigin:$pOrigin")
    // The default is an empty string, and Gson returns null for empty input, so a missing config
    // leaves h5OfflineConfBeans null and the native screens are used.
    val h5ConfigString = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
    val h5OfflineConfBeans: H5OfflineConf? = Gson().fromJson(h5ConfigString, object : TypeToken<H5OfflineConf>() {}.type)

    // This overload has no album information. Type 2 always opens DetailsActivity as a non-album
    // with autoPlay false, type 1 picks between details and video, and types 3 and 4 may go to an
    // H5 page.
    when (type) {
        2 -> {
            activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, from, bCode, pOrigin, false))
        }
        1 -> {
            // A skuId that is null, empty or "0" opens DetailsActivity; any other value opens
            // VideoPlayActivity for the pid.
            activity.startActivity(if (skuId.isNullOrEmpty() || skuId == "0") {
                DetailsActivity.getIntent(activity, type, false, pid, from, bCode, pOrigin)
            } else {
                VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
            })
        }
        3 -> {
            h5OfflineConfBeans?.let {
                // A non-zero visit state for entry 3 opens the web view at that entry's forward
                // URL, with pid and porigin added as query parameters and entry 3's package id; a
                // state of 0 opens the native ImageDetailsActivity.
                if (h5OfflineConfBeans.getVisitState(3) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(3)).buildUpon().appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(3))
                } else {
                    activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
                }
            }
            // let is skipped when the config is null, so this check supplies the native fallback;
            // together the two blocks open exactly one screen for type 3.
            if (h5OfflineConfBeans == null) {
                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
            }
        }
        4 -> {
            h5OfflineConfBeans?.let {
                // Type 4 reads config entry 2, not 4, for visit state, forward URL and package id;
                // the native fallback is DetailsActivity with mallReferrerSource null.
                if (h5OfflineConfBeans.getVisitState(2) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(2)).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(2))
                } else {
                    activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, from, pOrigin = pOrigin, mallReferrerSource = null))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, from, pOrigin = pOrigin, mallReferrerSource = null))
            }
        }
        else -> {
            // Any other type opens DetailsActivity as a non-album; bCode is not forwarded on this
            // path.
            activity.startActivity(DetailsActivity.getIntent(activity, type, false, pid, from, pOrigin = pOrigin))
        }
    }

}

/**
 * 跳转到对应商品的详情页
 */
fun gotoDetailPage(activity: Activity, type: Int, pType: Int?, pid: String, skuId: String?, from: Int, autoPlay: Boolean = false, bCode: String? = null, pOrigin: String? = null) {
    // pType null or 0 means a single item, matching isAlbum.
    val isAlbum = pType != null && pType != 0
    DebugLog.log(" BCE DBG gotoDetailPage bCode:$bCode  pOrigin:$pOrigin")
    val h5ConfigString = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
    val h5OfflineConfBeans: H5OfflineConf? = Gson().fromJson(h5ConfigString, object : TypeToken<H5OfflineConf>() {}.type)

    when (type) {
        2 -> {
            // For type 2, an album with a real skuId (not null, empty or "0") opens
            // AudioPlayActivity at that sku, passing pid in two argument positions. Every other
            // case opens DetailsActivity with autoPlay.
            activity.startActivity(if (isAlbum) {
                if (skuId.isNullOrEmpty() || skuId == "0") {
                    DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin, autoPlay)
                } else {
                    AudioPlayActivity.getIntent(activity, pid, skuId, true, from, autoPlay, pid, bCode, pOrigin)
                }
            } else {
                DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin, autoPlay)
            })
        }
        1 -> {
            // For type 1, autoPlay true skips the skuId check and goes straight to
            // VideoPlayActivity; otherwise the same skuId rule as the first overload applies.
            activity.startActivity(if (autoPlay) {
                VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
            } else {
                if (skuId.isNullOrEmpty() || skuId == "0") {
                    DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin)
                } else {
                    VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
                }
            })
        }
        3 -> {
            // Same H5 choice as the first overload: entry 3 with a non-zero visit state opens the
            // web view, otherwise ImageDetailsActivity opens.
            h5OfflineConfBeans?.let {
                if (h5OfflineConfBeans.getVisitState(3) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(3)).buildUpon().appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(3))
                } else {
                    activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
            }
        }
        4 -> {
            h5OfflineConfBeans?.let {
                // Type 4 again reads config entry 2, with the same web view or DetailsActivity
                // choice as the first overload.
                if (h5OfflineConfBeans.getVisitState(2) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(2)).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(2))
                } else {
                    activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin, mallReferrerSource = null))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin, mallReferrerSource = null))
            }
        }
        else -> {
            // Fallback for other types, with the album flag now set from pType.
            activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin))
        }
    }

}

/**
 * 跳转到对应商品的详情页
 *
 */
fun gotoDetailPage(activity: Activity, type: Int, isAlbum: Boolean, pid: String, skuId: String?, from: Int, autoPlay: Boolean = false, bCode: String? = null, pOrigin: String? = null, mallReferrer: String? = null) {

    // The caller passes isAlbum directly. Type 4 also carries mallReferrer, while the other
    // branches match the pType-based overloads.
    DebugLog.log(" BCE DBG gotoDetailPage bCode:$bCode  pOrigin:$pOrigin")
    val h5ConfigString = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
    val h5OfflineConfBeans: H5OfflineConf? = Gson().fromJson(h5ConfigString, object : TypeToken<H5OfflineConf>() {}.type)

    when (type) {
        2 -> {
            activity.startActivity(if (isAlbum) {
                if (skuId.isNullOrEmpty() || skuId == "0") {
                    DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin, autoPlay)
                } else {
                    AudioPlayActivity.getIntent(activity, pid, skuId, true, from, autoPlay, pid, bCode, pOrigin)
                }
            } else {
                DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin, autoPlay)
            })
        }
        1 -> {
            activity.startActivity(if (autoPlay) {
                VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
            } else {
                if (skuId.isNullOrEmpty() || skuId == "0") {
                    DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin)
                } else {
                    VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
                }
            })
        }
        3 -> {
            h5OfflineConfBeans?.let {
                // Same entry-3 rule: web view when the visit state is non-zero,
                // ImageDetailsActivity otherwise or when no config parsed.
                if (h5OfflineConfBeans.getVisitState(3) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(3)).buildUpon().appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(3))
                } else {
                    activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
            }
        }
        4 -> {
            h5OfflineConfBeans?.let {
                if (h5OfflineConfBeans.getVisitState(2) != 0) {
                    // mallReferrer is appended only when non-null; apply runs the append on the
                    // builder and returns it, so the chain continues to toString.
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(2)).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .apply { if (mallReferrer != null) appendQueryParameter("mallReferrer", mallReferrer) }
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(2))
                } else {
                    // Both native fallbacks for type 4 forward mallReferrer as mallReferrerSource,
                    // so the referrer reaches the screen on every path.
                    activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin, mallReferrerSource = mallReferrer))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin, mallReferrerSource = mallReferrer))
            }
        }
        else -> {
            activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin))
        }
    }

}


/**
 * 跳转到对应商品的详情页
 *
 */
fun gotoDetailPage(activity: Activity, type: Int, pType: Int, pid: String, skuId: String?, from: Int, autoPlay: Boolean = false, bCode: String? = null, pOrigin: String? = null) {
    // With a non-null pType only 0 means non-album. When the argument has type Int, Kotlin picks
    // this overload over the Int? one, because Int is the more specific type.
    val isAlbum = pType != 0
    DebugLog.log(" BCE DBG gotoDetailPage bCode:$bCode  pOrigin:$pOrigin")
    val h5ConfigString = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
    val h5OfflineConfBeans: H5OfflineConf? = Gson().fromJson(h5ConfigString, object : TypeToken<H5OfflineConf>() {}.type)

    when (type) {
        2 -> {
            activity.startActivity(if (isAlbum) {
                if (skuId.isNullOrEmpty() || skuId == "0") {
                    DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin, autoPlay)
                } else {
                    AudioPlayActivity.getIntent(activity, pid, skuId, true, from, autoPlay, pid, bCode, pOrigin)
                }
            } else {
                DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin, autoPlay)
            })
        }
        1 -> {
            activity.startActivity(if (autoPlay) {
                VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
            } else {
                if (skuId.isNullOrEmpty() || skuId == "0") {
                    DetailsActivity.getIntent(activity, type, isAlbum, pid, from, bCode, pOrigin)
                } else {
                    VideoPlayActivity.getIntent(activity, pid, bCode, pOrigin)
                }
            })
        }
        3 -> {
            h5OfflineConfBeans?.let {
                // Entry 3 decides between the web view and ImageDetailsActivity here as in the
                // other overloads.
                if (h5OfflineConfBeans.getVisitState(3) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(3)).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(3))
                } else {
                    activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, from, pOrigin))
            }
        }
        4 -> {
            h5OfflineConfBeans?.let {
                // Type 4 reads entry 2 here as well, and falls back to DetailsActivity with
                // mallReferrerSource null.
                if (h5OfflineConfBeans.getVisitState(2) != 0) {
                    val url = Uri.parse(h5OfflineConfBeans.getForwardUrl(2)).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5OfflineConfBeans.getPackageId(2))
                } else {
                    activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin, mallReferrerSource = null))
                }
            }
            if (h5OfflineConfBeans == null) {
                activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin, mallReferrerSource = null))
            }
        }
        else -> {
            activity.startActivity(DetailsActivity.getIntent(activity, type, isAlbum, pid, from, pOrigin = pOrigin))
        }
    }

}

/**
 * 列表中的价格展示逻辑
 */
fun setListPriceView(isFree: Int, price: Int, oldPrice: Int?, vipPrice: Int?, priceView: PriceView, secondPrice: PriceView, vipPriceLogo: View) {
    // Only a positive vipPrice counts. The value -100 and 0 do not, and vipPrice is never compared
    // with price here.
    val hasVipPrice = vipPrice != null && vipPrice > 0

    // Branches are checked in order and the first match wins. Because -100 is checked before the
    // free test, that VIP layout appears even for a free product.
    when {
        // Shows 0 in the VIP colour above the regular price struck through, with the VIP logo.
        // Example: price 1000 shows 0 over a struck 1000.
        vipPrice != null && vipPrice == -100 -> {
            secondPrice.show()
            priceView.show()
            priceView.price = 0
            priceView.setPriceTextColor(R.color.tradeplatform_vip_color)
            secondPrice.price = price
            secondPrice.setStrikeThrough(true)
            vipPriceLogo.show()
        }
        // Free only when isFree is 0 and price is 0: a single red 0, with the second price and the
        // logo hidden.
        isFreeProduct(isFree, price) -> {
            secondPrice.gone()
            priceView.show()
            priceView.price = 0
            priceView.setPriceTextColor(R.color.tradeplatform_price_red)
            vipPriceLogo.gone()
        }
        // Enjoy-freely accounts with a positive vipPrice see it in the VIP colour beside the
        // regular price, not struck, plus the logo; oldPrice is ignored.
        Account.isEnjoyFreelyUser() && hasVipPrice -> {
            secondPrice.show()
            priceView.show()
            priceView.price = vipPrice ?: 0
            priceView.setPriceTextColor(R.color.tradeplatform_vip_color)
            secondPrice.price = price
            secondPrice.setStrikeThrough(false)
            vipPriceLogo.show()
        }
        // Other accounts with a VIP price and a real markdown see the red price and the struck
        // oldPrice, without the VIP price. Example: vipPrice 800, price 1000, oldPrice 1200 shows
        // red 1000 and a struck 1200.
        hasVipPrice && !Account.isEnjoyFreelyUser() && oldPrice != null && oldPrice > price -> {
            priceView.show()
            priceView.setPriceTextColor(R.color.tradeplatform_price_red)
            secondPrice.show()
            secondPrice.setStrikeThrough(true)
            vipPriceLogo.gone()
            priceView.price = price
            secondPrice.price = oldPrice
        }
        // The same accounts without a higher oldPrice see the VIP price instead: with vipPrice 800
        // and price 1000, 800 in the VIP colour sits beside an unstruck 1000, with the logo.
        hasVipPrice && !Account.isEnjoyFreelyUser() && (oldPrice == null || oldPrice <= price) -> {
            secondPrice.show()
            priceView.show()
            priceView.price = vipPrice ?: 0
            priceView.setPriceTextColor(R.color.tradeplatform_vip_color)
            secondPrice.price = price
            secondPrice.setStrikeThrough(false)
            vipPriceLogo.show()
        }
        // No VIP price and oldPrice above price: red price with the struck oldPrice, e.g. 1000
        // beside a struck 1200.
        !hasVipPrice && oldPrice != null && oldPrice > price -> {
            priceView.show()
            priceView.setPriceTextColor(R.color.tradeplatform_price_red)
            secondPrice.show()
            secondPrice.setStrikeThrough(true)
            priceView.price = price
            secondPrice.price = oldPrice
            vipPriceLogo.gone()
        }
        // No VIP price and no markdown: only the red price shows; the second price and the logo
        // are gone.
        !hasVipPrice && (oldPrice == null || oldPrice <= price) -> {
            secondPrice.gone()
            priceView.show()
            priceView.setPriceTextColor(R.color.tradeplatform_price_red)
            priceView.price = price
            vipPriceLogo.gone()
        }
        else -> {
            secondPrice.inVisible()
            priceView.inVisible()
            priceView.setPriceTextColor(R.color.tradeplatform_price_red)
            vipPriceLogo.gone()
        }
    }
}

/**
 * 获取商品的标准价格展示格式
 */
fun getDisplayPrice(resource: Resources, price: Int, oldPrice: Int? = 0): SpannableString? {
    // The two-price form needs price > 0, oldPrice > 0 and oldPrice > price. Price 800 with
    // oldPrice 1000 takes it; the default oldPrice 0 or null gives the single-price string; price
    // 0 or below returns null, which callers must handle.
    return if (price > 0 && oldPrice != null && oldPrice > 0 && oldPrice > price) {
        val priceStr = resource.getString(R.string.tradeplatform_product_buy_price_with_old_price, price.getPrice(), oldPrice.getPrice())
        // A trailing space is added, and both spans run to length, so they cover that space too.
        val priceSpan = SpannableString("$priceStr ")
        // The spans start at the last ￥ in the formatted text and run to its end, so only that
        // final price is struck and shrunk.
        val indexOfSymbol = priceSpan.lastIndexOf("￥")
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the span, while
        // text appended at its end does not.
        priceSpan.setSpan(StrikethroughSpan(), indexOfSymbol, priceSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        priceSpan.setSpan(RelativeSizeSpan(0.7f), indexOfSymbol, priceSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 0.7f为缩小的文字，原始的0.7
        priceSpan
    } else if (price > 0) {
        // Single-price text with no spans.
        val priceStr = resource.getString(R.string.tradeplatform_product_buy_price, price.getPrice())
        SpannableString(priceStr)
    } else {
        null
    }
}

/**
 * 判断商品是否是免费商品
 */
fun isFreeProduct(isFree: Int, price: Int): Boolean {
    // Both must hold: isFree 0 with price 100 is not free, and price 0 with a non-zero isFree is
    // not free either.
    return isFree == 0 && price == 0
}
