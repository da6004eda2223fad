package com.baidu.netdisk.tradeplatform.recommend.model

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.database.extension.ContentValues
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.library.view.startActivityByUrl
import com.baidu.netdisk.tradeplatform.order.ui.view.OrderData
import com.baidu.netdisk.tradeplatform.product.model.AlbumInfo
import com.baidu.netdisk.tradeplatform.product.model.Author
import com.baidu.netdisk.tradeplatform.product.model.LastSkuInfo
import com.baidu.netdisk.tradeplatform.product.model.PlayParams
import com.baidu.netdisk.tradeplatform.product.model.Podcaster
import com.baidu.netdisk.tradeplatform.product.model.SpuAttr
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.video.VideoPlayActivity
import com.baidu.netdisk.tradeplatform.product.viewmodel.ProductViewModel
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog
import java.io.Serializable

/**
 * A recommended product that Gson fills from JSON through the SerializedName keys, or that is
 * rebuilt from a database row by the Cursor constructor. The first five values after _id go to
 * Recommend and have no SerializedName here.
 */
@Tag("Recommend")
class RecommendProduct(val _id: Int,
                       bannerId: Long?,
                       userLock: Int?,
                       recommendPlace: Int?,
                       recType: Int?,
                       detailUrl: String?,
                       @SerializedName("type")
                       val type: Int?,
                       @SerializedName("prod_type")
                       val pType: Int?,
                       @SerializedName("pid")
                       val pid: String?,
                       @SerializedName("sku_id")
                       val skuId: String?,
                       @SerializedName("thumb_url")
                       val thumbUrl: String?,
                       @SerializedName("title")
                       val title: String?,
                       @SerializedName("short_desc")
                       val desc: String?,
                       @SerializedName("is_finished")
                       val isFinished: Int?,
                       @SerializedName("sid")
                       val sid: Int?,
                       @SerializedName("sname")
                       val sname: String?,
                       @SerializedName("is_owner")
                       val isOwner: Int?,
                       @SerializedName("oid")
                       val oid: String?,
                       @SerializedName("price")
                       val price: Int?,
                       @SerializedName("old_price")
                       val oldPrice: Int?,
                       @SerializedName("spu_attr")
                       val spu: SpuAttr?,
                       @SerializedName("porigin")
                       var pOrigin: String?) : Recommend(bannerId, userLock, recommendPlace, recType, detailUrl),
    Serializable {

    companion object {
        const val REC_TYPE_FREE = 1 // 免费领取商品
        const val REC_TYPE_PAY = 2 // 付费购买
        const val REC_TYPE_WAP = 3 // 外部跳转
        const val REC_TYPE_NEW_GUIDE = 4 // 新人导流
        const val REC_TYPE_VIP_PRIVILEGE = 5 // VIP特权领取

        /**
         * Writes place and pOrigin from the arguments, not from data, so a caller can file the
         * same product under another place or origin. _id, bannerId, userLock and every spu field
         * other than duration, total sku count and last seqnum are left out, so the Cursor
         * constructor reads those columns back from whatever else wrote them.
         */
        fun getContentValues(data: RecommendProduct, place: Int, pOrigin: String?): ContentValues = ContentValues {
            it[RecommendProductContract.RECOMMEND_PLACE] = place
            it[RecommendProductContract.REC_TYPE] = data.recType
            it[RecommendProductContract.DETAIL_URL] = data.detailUrl
            it[RecommendProductContract.TYPE] = data.type
            it[RecommendProductContract.PROD_TYPE] = data.pType
            it[RecommendProductContract.PID] = data.pid
            it[RecommendProductContract.SKU_ID] = data.skuId
            it[RecommendProductContract.THUMB_URL] = data.thumbUrl
            it[RecommendProductContract.TITLE] = data.title
            it[RecommendProductContract.SHORT_DESC] = data.desc
            it[RecommendProductContract.IS_FINISHED] = data.isFinished
            it[RecommendProductContract.SID] = data.sid
            it[RecommendProductContract.SNAME] = data.sname
            it[RecommendProductContract.IS_OWNER] = data.isOwner
            it[RecommendProductContract.OID] = data.oid
            it[RecommendProductContract.PRICE] = data.price
            it[RecommendProductContract.OLD_PRICE] = data.oldPrice
            it[RecommendProductContract.SPU_DURATION] = data.spu?.duration
            it[RecommendProductContract.ALBUM_TOTAL_SKU_CNT] = data.spu?.albumInfo?.totalSkuCnt
            it[RecommendProductContract.LAST_SKU_SEQNUM] = data.spu?.albumInfo?.latestSkuInfo?.seqnum
            it[RecommendProductContract.P_ORIGIN] = pOrigin
        }
    }

    // _id is forced with !!, so a row whose _id column reads null throws here. SpuAttr is always
    // built, even when every spu column is null. Authors and podcasters each become a one-element
    // array holding the single stored string.
    constructor(cursor: Cursor) : this(
        cursor.getInt(RecommendProductContract._ID)!!,
        cursor.getLong(RecommendProductContract.BANNER_ID),
        cursor.getInt(RecommendProductContract.USER_LOCK),
        cursor.getInt(RecommendProductContract.RECOMMEND_PLACE),
        cursor.getInt(RecommendProductContract.REC_TYPE),
        cursor.getString(RecommendProductContract.DETAIL_URL),
        cursor.getInt(RecommendProductContract.TYPE),
        cursor.getInt(RecommendProductContract.PROD_TYPE),
        cursor.getString(RecommendProductContract.PID),
        cursor.getString(RecommendProductContract.SKU_ID),
        cursor.getString(RecommendProductContract.THUMB_URL),
        cursor.getString(RecommendProductContract.TITLE),
        cursor.getString(RecommendProductContract.SHORT_DESC),
        cursor.getInt(RecommendProductContract.IS_FINISHED),
        cursor.getInt(RecommendProductContract.SID),
        cursor.getString(RecommendProductContract.SNAME),
        cursor.getInt(RecommendProductContract.IS_OWNER),
        cursor.getString(RecommendProductContract.OID),
        cursor.getInt(RecommendProductContract.PRICE),
        cursor.getInt(RecommendProductContract.OLD_PRICE),
        SpuAttr(
            cursor.getString(RecommendProductContract.SPU_COPYRIGHT),
            arrayOf(Author(cursor.getString(RecommendProductContract.SPU_AUTHORS))),
            arrayOf(Podcaster(cursor.getString(RecommendProductContract.SPU_PODCASTERS))),
            cursor.getLong(RecommendProductContract.SPU_DURATION),
            cursor.getString(RecommendProductContract.SPU_SOURCE),
            PlayParams(
                cursor.getString(RecommendProductContract.CHANNEL_ID),
                cursor.getString(RecommendProductContract.PROGRAM_ID)
            ),
            AlbumInfo(
                cursor.getInt(RecommendProductContract.ALBUM_IS_FINISHED),
                cursor.getInt(RecommendProductContract.ALBUM_FREE_TYPE),
                cursor.getLong(RecommendProductContract.ALBUM_TOTAL_SKU_CNT),
                cursor.getLong(RecommendProductContract.ALBUM_FREE_SKU_CNT),
                LastSkuInfo(
                    cursor.getString(RecommendProductContract.LAST_SKU_SKUID),
                    cursor.getLong(RecommendProductContract.LAST_SKU_SEQNUM),
                    cursor.getString(RecommendProductContract.LAST_SKU_TITLE)
                )
            )
        ),
        cursor.getString(RecommendProductContract.P_ORIGIN)
    )

    // Dispatches on recType. REC_TYPE_NEW_GUIDE, null and unknown values do nothing. onSuccess is
    // only passed to the view model calls, so the WAP branch and the detail-page fallbacks never
    // invoke it, and neither does a failed parameter check.
    fun action(activity: FragmentActivity, from: Int, onSuccess: () -> Unit) {
        val viewModel = ViewModelProviders.of(activity).get(ProductViewModel::class.java)
        when (recType) {
            REC_TYPE_FREE -> {
                if (type == 2 || type == 1) {
                    // A non-null, non-zero pType takes the album path, which needs only oid and
                    // pid. pType null or 0 takes the single-product path, which also needs skuId.
                    if (pType != null && pType != 0) {
                        // Blank ids are only logged and the click is dropped. Inside else the !!
                        // cannot throw because isNullOrBlank already ruled out null.
                        if (oid.isNullOrBlank() || pid.isNullOrBlank()) {
                            "参数错误！oid 和 pid 不能为空".e()
                        } else {
                            viewModel.buyFreeAlbum(activity, oid!!, pid!!) { _, _ -> onSuccess() }
                        }
                    } else {
                        if (oid.isNullOrBlank() || pid.isNullOrBlank() || skuId.isNullOrBlank()) {
                            "参数错误！oid 和 pid,SKUID 不能为空".e()
                        } else {
                            viewModel.buyFreeSingleProduct(activity, oid!!, pid!!, skuId!!) { _, _ -> onSuccess() }
                        }
                    }
                } else {
                    gotoDetailPage(activity, from)
                }
            }
            REC_TYPE_PAY -> {
                if (type == 2 || type == 1) {
                    if (oid.isNullOrBlank() || pid.isNullOrBlank() || skuId.isNullOrBlank()) {
                        "参数错误！oid 和 pid,SKUID,sid 不能为空".e()
                    } else {
                        // Fallbacks when fields are missing: duration 0, isFinished 1, total sku
                        // count 1, latest seqnum 1. The Long counts are narrowed with toInt().
                        // sid.toString() turns a null sid into the text "null".
                        val orderData = OrderData(
                            type,
                            title, thumbUrl, price, 0, oid, pid, skuId, sid.toString(), sname, pType,
                            spu?.duration ?: 0, isFinished ?: 1, spu?.albumInfo?.totalSkuCnt?.toInt() ?: 1,
                            spu?.albumInfo?.latestSkuInfo?.seqnum?.toInt() ?: 1
                        )
                        viewModel.buy(activity, orderData, from, 27) { _, _ -> onSuccess() }
                    }
                } else {
                    gotoDetailPage(activity, from)
                }
            }
            REC_TYPE_WAP -> {
                // A null detailUrl makes this a no-op.
                detailUrl?.let { activity.startActivityByUrl(it, title) }
            }
            REC_TYPE_VIP_PRIVILEGE -> {
                // The isNullOrBlank contract smart-casts pid and skuId to non-null for the call
                // below.
                if (!pid.isNullOrBlank() && !skuId.isNullOrBlank()) {
                    viewModel.obtainPrivilegeProduct(activity, activity, pid, skuId) { _, _ -> onSuccess() }
                }
            }
        }
    }

    // Detail page opened from action() for products that are not bought there (types other than 1 and 2)
    private fun gotoDetailPage(activity: Activity, from: Int) {
        // A null type becomes -1 and falls to the else branch. A null pid becomes "".
        val productType: Int = type ?: -1
        val productId: String = pid ?: ""
        val bCode: String? = null
        // These locals are always null, so the instance pOrigin is never forwarded from this path.
        // Only the caller's from value is.
        val pOrigin: String? = null
        DebugLog.d(" BCE DBG gotoDetailPage bCode:" + bCode + "  pOrigin:" + pOrigin)
        // The config is read and parsed on every call. Gson returns null for the empty default,
        // which routes to the native pages. Malformed JSON throws out of this method.
        val strH5PkgConf = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
        val h5Conf = Gson().fromJson<H5OfflineConf>(strH5PkgConf, object : TypeToken<H5OfflineConf>() {}.type)
        // Product type 3 reads H5 slot 3, but type 4 reads slot 2.
        when (productType) {
            3 -> {
                if (h5Conf != null) {
                    // A non-zero visit state opens the web page built from the forward URL. Zero
                    // keeps the native activity.
                    if (h5Conf.getVisitState(3) != 0) {
                        val url = Uri.parse(h5Conf.getForwardUrl(3))
                            .buildUpon()
                            .appendQueryParameter("pid", productId)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5Conf.getPackageId(3))
                    } else {
                        activity.startActivity(
                            ImageDetailsActivity.getIntent(activity, productId, from, pOrigin)
                        )
                    }
                }
                // This is a separate if rather than an else. Since h5Conf is a val, exactly one of
                // the two blocks runs.
                if (h5Conf == null) {
                    activity.startActivity(
                        ImageDetailsActivity.getIntent(activity, productId, from, pOrigin)
                    )
                }
            }
            4 -> {
                if (h5Conf != null) {
                    if (h5Conf.getVisitState(2) != 0) {
                        val url = Uri.parse(h5Conf.getForwardUrl(2))
                            .buildUpon()
                            .appendQueryParameter("pid", productId)
                            .appendQueryParameter("porigin", pOrigin)
                            .appendQueryParameter("mallReferrer", bCode)
                            .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5Conf.getPackageId(2))
                    } else {
                        activity.startActivity(
                            DetailsActivity.getIntent(activity,
                                productType, false, productId, from, pOrigin = pOrigin, mallReferrer = bCode))
                    }
                }
                if (h5Conf == null) {
                    activity.startActivity(
                        DetailsActivity.getIntent(activity,
                            productType, false, productId, from, pOrigin = pOrigin, mallReferrer = bCode))
                }
            }
            else -> activity.startActivity(
                DetailsActivity.getIntent(activity,
                    productType, false, productId, from, pOrigin = pOrigin))
        }
    }

    /**
     *  @param
     *  activity 上下文
     */
    fun goDetail(activity: Activity) {
        // Both 3 and 4 open detailUrl directly and return. action() does nothing for 4. A null URL
        // opens nothing.
        if (3 == recType || 4 == recType) {
            detailUrl?.let { activity.startActivityByUrl(it, title) }
            return
        }
        val productType: Int = type ?: -1
        val productPType: Int = pType ?: -1
        val productId: String = pid ?: ""
        val skuId = skuId
        val pOrigin = pOrigin
        val bCode: String? = null
        // Shadows the isFinished property. It is derived from pType, not from the is_finished
        // value. Example: pType 0 gives false, while pType 5 or null (-1) gives true.
        val isFinished: Boolean = productPType != 0
        DebugLog.d(" BCE DBG gotoDetailPage bCode:" + bCode + "  pOrigin:" + pOrigin)
        val strH5PkgConf = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
        val h5Conf = Gson().fromJson<H5OfflineConf>(strH5PkgConf, object : TypeToken<H5OfflineConf>() {}.type)
        when (productType) {
            2 ->
                if (isFinished) {
                    // An empty skuId or "0" counts as no specific sku, so the details page opens
                    // instead of the player.
                    activity.startActivity(if (!skuId.isNullOrEmpty() && "0" != skuId) {
                        // Same arguments as in play() except the sixth one, which is false here
                        // and true there. productId is passed twice.
                        AudioPlayActivity.getIntent(activity,
                            productId,
                            skuId,
                            true,
                            20,
                            false,
                            productId,
                            bCode, pOrigin)
                    } else {
                        // The trailing false here is true in play(). The rest of the call is the
                        // same.
                        DetailsActivity.getIntent(activity,
                            productType, isFinished, productId, 20, bCode, pOrigin, false)
                    }
                    )
                } else {
                    activity.startActivity(DetailsActivity.getIntent(activity,
                        productType, isFinished, productId, 20, bCode, pOrigin, false))
                }
            3 -> {
                if (h5Conf != null) {
                    if (h5Conf.getVisitState(3) != 0) {
                        val url = Uri.parse(h5Conf.getForwardUrl(3))
                            .buildUpon()
                            .appendQueryParameter("pid", productId)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5Conf.getPackageId(3))
                    } else {
                        activity.startActivity(
                            ImageDetailsActivity.getIntent(activity, productId, 20, pOrigin)
                        )
                    }
                }
                if (h5Conf == null) {
                    activity.startActivity(
                        ImageDetailsActivity.getIntent(activity, productId, 20, pOrigin)
                    )
                }
            }
            // Only a real skuId opens the video player, yet the skuId itself is not passed. play()
            // opens the player regardless of skuId.
            1 -> activity.startActivity(if (!skuId.isNullOrEmpty() && "0" != skuId)
                VideoPlayActivity.getIntent(
                    activity,
                    productId,
                    bCode, pOrigin)
            else
                DetailsActivity.getIntent(activity, productType, isFinished, productId, 20, bCode, pOrigin))
            4 -> {
                if (h5Conf != null) {
                    // Type 4 again uses H5 slot 2, as in gotoDetailPage.
                    if (h5Conf.getVisitState(2) != 0) {
                        val url = Uri.parse(h5Conf.getForwardUrl(2))
                            .buildUpon()
                            .appendQueryParameter("pid", productId)
                            .appendQueryParameter("porigin", pOrigin)
                            .appendQueryParameter("mallReferrer", bCode)
                            .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5Conf.getPackageId(2))
                    } else {
                        activity.startActivity(
                            DetailsActivity.getIntent(activity,
                                productType, isFinished, productId, 20, pOrigin = pOrigin, mallReferrer = bCode))
                    }
                }
                if (h5Conf == null) {
                    activity.startActivity(
                        DetailsActivity.getIntent(activity,
                            productType, isFinished, productId, 20, pOrigin = pOrigin, mallReferrer = bCode))
                }
            }
            else -> activity.startActivity(
                DetailsActivity.getIntent(activity,
                    productType, isFinished, productId, 20, pOrigin = pOrigin))
        }
    }

    // Routes like goDetail() but skips the recType 3/4 URL check, so a WAP or guide item is routed
    // by its product type. The source value 20 is fixed here, as in goDetail().
    fun play(activity: Activity) {
        val productType: Int = type ?: -1
        val productPType: Int = pType ?: -1
        val productId: String = pid ?: ""
        val skuId = skuId
        val pOrigin = pOrigin
        val bCode: String? = null
        val isFinished: Boolean = productPType != 0
        DebugLog.d(" BCE DBG gotoDetailPage bCode:" + bCode + "  pOrigin:" + pOrigin)
        val strH5PkgConf = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
        val h5Conf = Gson().fromJson<H5OfflineConf>(strH5PkgConf, object : TypeToken<H5OfflineConf>() {}.type)
        when (productType) {
            // Player and details page share one condition here. goDetail() checks isFinished in an
            // outer if.
            2 -> activity.startActivity(if (isFinished && !skuId.isNullOrEmpty() && "0" != skuId) {
                AudioPlayActivity.getIntent(activity,
                    productId,
                    skuId,
                    true,
                    20,
                    true,
                    productId,
                    bCode, pOrigin)
            } else {
                DetailsActivity.getIntent(activity,
                    productType, isFinished, productId, 20, bCode, pOrigin, true)
            }
            )

            3 -> {
                if (h5Conf != null) {
                    if (h5Conf.getVisitState(3) != 0) {
                        val url = Uri.parse(h5Conf.getForwardUrl(3))
                            .buildUpon()
                            .appendQueryParameter("pid", productId)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5Conf.getPackageId(3))
                    } else {
                        activity.startActivity(
                            ImageDetailsActivity.getIntent(activity, productId, 20, pOrigin)
                        )
                    }
                }
                // As above, exactly one of the two h5Conf blocks runs.
                if (h5Conf == null) {
                    activity.startActivity(
                        ImageDetailsActivity.getIntent(activity, productId, 20, pOrigin)
                    )

                }
            }
            // Video always opens the player, whatever the skuId.
            1 -> activity.startActivity(
                VideoPlayActivity.getIntent(activity, productId, bCode, pOrigin)
            )

            4 -> {
                if (h5Conf != null) {
                    if (h5Conf.getVisitState(2) != 0) {
                        val url = Uri.parse(h5Conf.getForwardUrl(2))
                            .buildUpon()
                            .appendQueryParameter("pid", productId)
                            .appendQueryParameter("porigin", pOrigin)
                            .appendQueryParameter("mallReferrer", bCode)
                            .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(activity, url, h5Conf.getPackageId(2))
                    } else {
                        activity.startActivity(
                            DetailsActivity.getIntent(activity,
                                productType, isFinished, productId, 20, pOrigin = pOrigin, mallReferrer = bCode))
                    }
                }
                if (h5Conf == null) {
                    activity.startActivity(
                        DetailsActivity.getIntent(activity,
                            productType, isFinished, productId, 20, pOrigin = pOrigin, mallReferrer = bCode))
                }
            }
            else -> activity.startActivity(
                DetailsActivity.getIntent(activity,
                    productType, isFinished, productId, 20, pOrigin = pOrigin))
        }
    }
}
