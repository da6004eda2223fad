/*
 * Runs the share flows for products, stores and local pictures, and checks for a free-gift share
 * activity, by calling the IShare service and then the external share dialog facade. A product
 * share starts two requests at once, one for a custom pan code and one for a share link. A local
 * observable status joins their LiveData results and opens the dialog only after both succeed. A
 * per-instance flag blocks a second product share while one is pending; it is cleared when the
 * link result arrives or when the owner is destroyed. A store share needs only the pan code, a
 * picture share calls the dialog directly, and the JSON entry points parse a params string and
 * route to these overloads.
 */
package com.baidu.netdisk.tradeplatform.share.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.os.Bundle

import com.baidu.netdisk.component.external.api.ShareDialogFacade as ShareApi
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.api.ErrHandler
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.category.Category
import com.baidu.netdisk.tradeplatform.get
import com.baidu.netdisk.tradeplatform.library.business.PCategory
import com.baidu.netdisk.tradeplatform.library.business.addParams
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.dialog.CustomDialog
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareInfo
import com.baidu.netdisk.tradeplatform.share.ShareObtainFreelyDetail
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.bralatec.library.objectpersistence.utils.DebugLog

import kotlin.properties.Delegates

import org.json.JSONException
import org.json.JSONObject

/**
 * Service requests use getApplication() as their context, while dialog display and error handling
 * use the Context passed into each call.
 */
@Tag("ShareViewModel")
class ShareViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receives the result of every queryShareObtainActivity call, so an observer here sees results
     * from all queries, not only its own.
     */
    var shareObtainActivityInfo = MutableLiveData<ShareObtainActivityInfo>()

    // 是否有在分享，防止重复分享
    private var mCurrentIsShare = false

    /**
     * state is 0 when the query succeeded and is otherwise the error code read from the result
     * bundle; info is set only on success.
     */
    data class ShareObtainActivityInfo(val state: Int, val info: ShareObtainFreelyDetail?)


    companion object {

        const val SHARE_TYPE_PRODUCTION = 1

        const val SHARE_TYPE_SHOP = 2

        /**
         * The status is a single bit moving left: 1 at the start, 2 after one success and 4 after
         * both, while 8 marks failure. For example, if the link fails first the status is 8; when
         * the pan code then succeeds, 8 shl 1 gives 16, which matches neither branch, so no dialog
         * and no second error appear.
         */
        const val STATUS_0 = 1

        const val STATUS_COMPLETED = 4

        const val STATUS_FAILED = 8
    }

    /**
     * pid, type and ptype are required keys, while skuid and bcode fall back to null. A missing
     * required key throws JSONException and a non-numeric type or ptype throws
     * NumberFormatException; both are only printed, so nothing is shared. type serves both as the
     * category id and as the input to PCategory.getPCategoryName.
     */
    fun shareProduct(context: Context, owner: LifecycleOwner, params: String?) {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(params)
            val pid = jsonObject.getString("pid")
            val skuid = jsonObject.optString("skuid", null)
            val bcode = jsonObject.optString("bcode", null)
            val type = jsonObject.getString("type").toInt()
            val ptype = jsonObject.getString("ptype").toInt()
            // An empty pid makes the call do nothing.
            if (pid.isNotEmpty()) {
                share(
                    context,
                    owner,
                    type,
                    pid,
                    skuid,
                    bCode = bcode,
                    pType = if (ptype == 0) "product" else "album",
                    pCategory = PCategory.getPCategoryName(type)
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    fun shareShop(context: Context, owner: LifecycleOwner, params: String?) {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(params)
            val sid = jsonObject.getString("sid")
            // Only sid is read; it goes to the store overload with that overload's defaults, share
            // type 32 and the default dialog title.
            if (sid.isNotEmpty()) {
                share(
                        context,
                        owner,
                        sid
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * 分享商品
     * [cid] 商品类目，见 [Category]
     * [pid] 商品id
     * [skuId] sku编码，没有时可设置为null
     * [title] 分享弹框的标题
     * [bCode] 用户Bcode
     */
    fun share(
        context: Context,
        owner: LifecycleOwner,
        @Category.Cid cid: Int,
        pid: String,
        skuId: String? = null,
            title: String = "分享",
        bCode: String? = null,
        pType: String? = null,
        pCategory: String? = null
    ) {
        // A call made while a product share is pending is dropped, not queued, and starts no
        // request.
        if (mCurrentIsShare) {
            DebugLog.debug("current is share")
            return
        }
        // The flag is set before either request starts, so a repeated call during the network
        // round trip hits the check above.
        mCurrentIsShare = true
        // If the owner is destroyed before the share-link result arrives, the guard is cleared here.
        val resetOnDestroy = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mCurrentIsShare = false
            }
        }
        // This observer keeps the guard from staying set if the owner dies before the link result
        // arrives; the link observer removes it again once it runs.
        owner.lifecycle.addObserver(resetOnDestroy)
        // These locals are captured by both observers and by the status delegate, which reads the
        // link, share type and pan code from them once both requests have reported.
        var currentShareUrl: String? = null
        var currentShareInfo: ShareInfo? = null
        var currentPanCode: String? = null
        var currentShareType: ShareType? = null
        var currentBundle: Bundle? = null
        // 每个请求成功时左移一位，两个请求都成功时为 STATUS_COMPLETED，请求失败时置为 STATUS_FAILED
        var curStatus: Int by Delegates.observable(STATUS_0) { _, oldValue, newValue ->
            when (newValue) {
                STATUS_COMPLETED -> {
                    // Reaching COMPLETED needs the link observer to have stored the share info and
                    // share type, so these fallbacks only guard against nulls.
                    val shareInfo = currentShareInfo ?: return@observable
                    displayShareDialog(context,
                            shareInfo.title ?: "",
                            "",
                            "",
                            currentShareUrl ?: "",
                            currentShareType ?: return@observable,
                            currentPanCode ?: "",
                            title)
                }
                // Only the first move into FAILED reports an error: if the other request also
                // fails, oldValue is already FAILED and nothing more is shown.
                STATUS_FAILED -> if (oldValue != STATUS_FAILED) ErrHandler.handleCommonErr(context, currentBundle ?: Bundle.EMPTY)
            }
        }
        // 商品的自定义口令
        getCustomPanCode(0, pid, if (pType != null && pCategory != null) {
            // When pType and pCategory are both known, the raw share string is a pmall deep link
            // carrying pid, plus skuid when skuId is non-empty; otherwise an empty string is sent.
            if (skuId.isNullOrEmpty()) {
                "pmall://pan.baidu.com/pmall/$pType/$pCategory?pid=${pid}"
            } else {
                "pmall://pan.baidu.com/pmall/$pType/$pCategory?pid=${pid}&skuid=${skuId}"
            }
        } else {
            ""
        })
                .observe(owner, Observer { result ->
                    val state = result?.state
                    // Both observers write currentBundle, so it holds the bundle of whichever
                    // result arrived last.
                    currentBundle = result?.result ?: Bundle.EMPTY
                    currentPanCode = currentBundle?.getString("com.baidu.netdisk.RESULT")
                    // The pan-code request counts as a success only when a string is present under
                    // the result key.
                    if (state == State.SUCCESS && currentPanCode != null) {
                        curStatus = curStatus shl 1
                    } else {
                        curStatus = STATUS_FAILED
                    }
                })
        // bCode is not sent with this request; it is appended to the returned URL afterward.
        getShareLink(pid, skuId)
                .observe(owner, Observer { result ->
                    val state = result?.state
                    currentBundle = result?.result ?: Bundle.EMPTY
                    currentShareInfo = currentBundle?.getParcelable("com.baidu.netdisk.RESULT")
                    if (state == State.SUCCESS && currentShareInfo != null) {
                        currentShareUrl = if (bCode != null) {
                            // addParams appends the bcode pair to the returned share URL.
                            addParams(currentShareInfo!!.url, "bcode=$bCode")
                        } else {
                            currentShareInfo!!.url
                        }
                        // cid 1 reads a video-specific preference, cids 0, 2 and 3 read a common
                        // one, and any other cid reads a third; missing preferences or any stored
                        // value other than 1 give false.
                        val showShareEntrance = when (cid) {
                            1 ->
                                sharePreferences(context)?.getInt("server_confing_show_video_share_entrance", 0) == 1
                            0,
                            2,
                            3 ->
                                sharePreferences(context)?.getInt("server_confing_show_share_entrance", 0) == 1
                            else ->
                                sharePreferences(context)?.getInt("server_config_show_other_product_share_entrance", 0) == 1
                        }
                        // When the entrance is shown, bits 2, 1 and 32 are enabled; otherwise only
                        // 32 is, which displayShareDialog maps to its system share flag.
                        currentShareType = if (showShareEntrance) {
                            ShareType().addType(2)
                                    .addType(1)
                                    .addType(32)
                        } else {
                            ShareType().addType(32)
                        }
                        // A successful link moves the status one bit left, the same step the
                        // pan-code observer takes, so the order in which the two results arrive
                        // does not matter.
                        curStatus = curStatus shl 1
                    } else {
                        curStatus = STATUS_FAILED
                    }
                    // The duplicate guard is cleared here, when the share-link result arrives,
                    // whatever its outcome and whatever state the pan-code request is in, or when
                    // the owner is destroyed first.
                    mCurrentIsShare = false
                    owner.lifecycle.removeObserver(resetOnDestroy)
                })
    }

    /**
     * 分享商城
     * [storeId] 商店id
     * [type] 分享弹窗的样式 {@link ShareType}
     * [title] 分享弹框的标题
     */
    fun share(context: Context, owner: LifecycleOwner, storeId: String, type: Int = 32, title: String = "分享") {
        // An empty store id returns with no request and no error.
        if (storeId.isEmpty()) {
            return
        }
        val shareType = ShareType().addType(type)
        // 商城的分享口令
        getCustomPanCode(1, storeId, "pmall://pan.baidu.com/pmall/store?store_id=" + storeId)
                .observe(owner, Observer { result ->
                    val state = result?.state
                    val resultData = result?.result ?: Bundle.EMPTY
                    val panCode: String? = resultData.getString("com.baidu.netdisk.RESULT")
                    if (state == State.SUCCESS && panCode != null) {
                        // The store dialog gets empty title, description, thumbnail and URL, so
                        // only the pan code and the enabled share types carry content.
                        displayShareDialog(context, "", "", "", "", shareType, panCode, title)
                    } else {
                        ErrHandler.handleCommonErr(context, resultData)
                    }
                })
    }

    /**
     * Shares a local image file with no request and no duplicate guard; by default bits 2 and 1
     * are enabled, and the path goes in the picture position of the facade call.
     */
    fun share(context: Context, localPicturePath: String, supportShareType: ShareType = ShareType().addType(2).addType(1)) {
        DebugLog.debug("localPicturePath " + localPicturePath)
        ShareApi.displayShareDialog(context,null, null, null,
                false,
                localPicturePath , null, null, true,
                null, false, null,
                supportShareType.containsType(1),
                supportShareType.containsType(2),
                supportShareType.containsType(4),
                supportShareType.containsType(8),
                supportShareType.containsType(32), supportShareType.containsType(16))
    }

    /**
     * 检测是否有赠送免费实物活动
     */
    fun queryShareObtainActivity(owner: LifecycleOwner, pid: String, observer:Observer<ShareObtainActivityInfo>){
        // Each call observes its own LiveData, so the observer receives only this request's result.
        val requestInfo = MutableLiveData<ShareObtainActivityInfo>()
        // Binding to owner stops delivery to this observer once the owner is destroyed.
        requestInfo.observe(owner, observer)
        requestServer(owner, { status, bundle ->
            when(status){
                State.SUCCESS->{
                    val freelyDetail: ShareObtainFreelyDetail? = bundle.getParcelable("com.baidu.netdisk.RESULT")
                    // Each result goes both to the shared field and to this call's own LiveData;
                    // postValue lets the callback run on any thread.
                    shareObtainActivityInfo.postValue(ShareObtainActivityInfo(0, freelyDetail).also { requestInfo.postValue(it) })
                }
                else->{
                    val errCode: Int= bundle.getInt("com.baidu.netdisk.ERROR")
                    shareObtainActivityInfo.postValue(ShareObtainActivityInfo(errCode, null).also { requestInfo.postValue(it) })
                }
            }
        }){ receiver ->
            get<IShare>().queryShareObtainFreelyInfo(getApplication(), receiver, pid)
        }
    }

    /**
     * 获取商品分享链接
     *
     * [skuId]商品已选中的skuId
     */
    private fun getShareLink(pid: String, skuId: String? = null): LiveData<ServerResult> {
        // The request result is exposed as LiveData, and the product share overload observes it.
        return requestServer { receiver ->
            get<IShare>().queryShareLink(getApplication(), receiver, pid, skuId)
        }
    }

    /**
     * 获取商品或商店的自定义口令
     * [pType] 口令类型，0 商品，1 商店
     * [id] 商品或商店id
     */
    private fun getCustomPanCode(pType: Int, id: String, rawShare: String): LiveData<ServerResult> {
        // The product share passes pType 0 and the store share passes 1; rawShare is the deep link
        // the pan code should resolve to.
        return requestServer { receiver ->
            get<IShare>().queryCustomPanCode(getApplication(), receiver, pType, id, rawShare)
        }
    }

    /**
     * 弹出分享样式弹框
     * [context]
     * [shareTitle] 标题
     * [desc] 内容
     * [thumbUrl] 图片链接
     * [url] 分享链接
     * [pCode] 复制的口令
     * [supportShareType] 弹框样式，包括类型 {@link ShareType}
     * [dialogTitle] 分享弹窗的标题
     */
    fun displayShareDialog(context: Context, shareTitle: String,
                                     desc: String, thumbUrl: String, url: String, supportShareType: ShareType, pCode: String = "", dialogTitle: String = "分享") {
        DebugLog.debug("分享测试 title: " + shareTitle + " desc: " + desc + ", thumbUrl: "
                + thumbUrl + ", url " + url + ", supportShareType " + supportShareType + " dialogTitle " + dialogTitle)
        // Each dialog flag is a bit test on supportShareType, and bit 16 is forwarded directly as
        // the last argument.
        val supportTimeline = supportShareType.containsType(1)
        val supportWX: Boolean = supportShareType.containsType(2)
        val supportQQ: Boolean = supportShareType.containsType(4)
        val supportQQSesstion: Boolean = supportShareType.containsType(8)
        var supportSystem = false
        if (supportShareType.containsType(32)) {
            supportSystem = true
            // A stats event is counted every time the system option is enabled, which happens when
            // the dialog opens, not when the user completes a share.
            get<IStats>().count(context, StatsInfo("pcode_share_product_detail"))
        }
        ShareApi.displayShareDialog(context, shareTitle,  desc,
                url, false, null,
                thumbUrl , dialogTitle,false,
                null, false, pCode,
                supportTimeline, supportWX, supportQQ, supportQQSesstion,
                supportSystem, supportShareType.containsType(16))
    }

    private fun displayShareDialogTest(context: Context, shareTitle: String?,
                                       desc: String?, thumbUrl: String?, url: String?, supportShareType: ShareType, dialogTitle: String? = "分享") {
        CustomDialog.Builder(context)
                .setTitle(dialogTitle)
                .setContentText(desc)
                .setConfirmText("分享至微信")
                .setConfirmListener {
                    ShareApi.displayShareDialog(context, shareTitle, desc,
                            url, false, null,
                            thumbUrl , null,false,
                            null, false, desc,
                            true, true, false, false,
                            false, false)
                }
                .setCancelText("分享至朋友圈")
                .setCancelListener {
                    ShareApi.displayShareDialog(context, shareTitle, desc,
                            url, false, null,
                            thumbUrl , null,false,
                            null, false, desc,
                            true, false, false, false,
                            false,false)
                }.show()
    }
}
