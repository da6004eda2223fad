/*
 * Fronts product purchase flows: fetches product details, thumbnails and privilege flags through
 * requestServer and the IProduct and IPrivilege services, and turns purchase results into
 * OrderState values for callers. A paid purchase by pid runs getDetails, then getOrderData, then
 * createOrder, which hands off to OrderViewModel.pay on success; free claims go through buyFree to
 * OrderViewModel.buyFreeProduct. One loadingDialog field is shared by all flows: each step shows
 * it with a message before its request and dismisses it at the start of that request's callback.
 * The try-finish dialog reaches the caller through a LiveData observed with the activity as
 * lifecycle owner.
 */
package com.baidu.netdisk.tradeplatform.product.viewmodel

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.view.dialog.LoadingDialog
import com.baidu.netdisk.tradeplatform.library.view.widget.business.ProductTryDialog
import com.baidu.netdisk.tradeplatform.order.ui.view.OrderData
import com.baidu.netdisk.tradeplatform.order.ui.viewmodel.OrderViewModel
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields

@Tag("ProductViewModel")
class ProductViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Carries the Dialog returned by ProductTryDialog.showDialog to the observer registered in
     * showTryFinishDialog; postValue hands it over on the main thread.
     */
    private val showTryFinishDialogLiveData = MutableLiveData<Dialog>()

    /**
     * Within this class only SUCCESS, ALREADY_BUY and SERVER_ERR are produced directly; receive is
     * also forwarded to OrderViewModel.pay, which may report other values.
     */
    enum class OrderState {
        SUCCESS,        // 成功
        ALREADY_BUY,    // 已购买
        SERVER_ERR,     // 其他错误
        NET_ERROR,      // 网络错误
        CANCEL,         // 取消购买
    }

    /**
     * 获取商品详情
     */
    fun getDetails (
            owner: LifecycleOwner,
            pid: String,
            pOrigin: String?,
            receive: (State, Bundle) -> Unit) {
        // The request lambda gets its it from requestServer and forwards it as the service's
        // second argument, with the application context rather than an activity.
        requestServer(owner, receive) {
            getService<IProduct>().queryDetails(
                    getApplication<Application>(),
                    it,
                    pid,
                    pOrigin)
        }
    }

    /**
     * Album claims pass a null skuId to buyFree; buyFreeSingleProduct passes its skuId instead.
     */
    fun buyFreeAlbum(
            activity: FragmentActivity,
            oid: String,
            pid: String,
            bCode: String? = null,
            pOrigin: String? = null,
            receive: (OrderState, Bundle) -> Unit) {
        buyFree(activity, oid, pid, null, bCode, pOrigin, receive)
    }

    fun buyFreeSingleProduct(
            activity: FragmentActivity,
            oid: String,
            pid: String,
            skuId: String,
            bCode: String? = null,
            pOrigin: String? = null,
            receive: (OrderState, Bundle) -> Unit) {
        buyFree(activity, oid, pid, skuId, bCode, pOrigin, receive)
    }

    /**
     * 获取商品缩略图
     */
    fun getProductThumbnails (
            owner: LifecycleOwner,
            pid: String,
            skuid: String,
            width: Int,
            height: Int,
            receive: (State, Bundle) -> Unit) {
        requestServer(owner, receive) {
            getService<IProduct>().queryProductThumbnail(
                    getApplication<Application>(),
                    it,
                    pid,
                    skuid,
                    width,
                    height)
        }
    }

    private fun buyFree(
            activity: FragmentActivity,
            oid: String,
            pid: String,
            skuId: String?,
            bCode: String?,
            pOrigin: String?,
            receive: (OrderState, Bundle) -> Unit) {
        // The loading message is shown before the claim and dismissed first thing in the callback,
        // whatever the state.
        val arg1 = activity.getString(R.string.tradeplatform_audio_is_obtaining)
        showLoadingDialog(activity, arg1)

        // OrderViewModel is scoped to the activity, so this is the same instance createOrder uses
        // for that activity.
        ViewModelProviders.of(activity)[OrderViewModel::class.java].buyFreeProduct(
                activity,
                oid,
                pid,
                skuId,
                true,
                bCode,
                pOrigin) { state, data ->
            dismissLoadingDialog()
            // Success wins even if the bundle holds an error code. Example: a failure with ERROR
            // 324 maps to ALREADY_BUY; a failure with no ERROR key reads the default 0 and maps to
            // SERVER_ERR.
            when {
                state == State.SUCCESS -> {
                    receive(OrderState.SUCCESS, data)
                }
                data.getInt("com.baidu.netdisk.ERROR", 0) == 324 -> {
                    receive(OrderState.ALREADY_BUY, data)
                }
                else -> {
                    receive(OrderState.SERVER_ERR, data)
                }
            }
        }
    }

    /**
     * 开始购买，有流程渐进和收银台
     *
     * @param activity
     * @param owner            生命周期绑定对象
     * @param pid              商品 pid
     * @param from
     * @param requestCode      收银台请求码
     * @param receive          购买结果回调
     */
    fun buyPid (
            activity: FragmentActivity,
            owner: LifecycleOwner,
            pid: String,
            from: Int,
            requestCode: Int,
            bCode: String? = null,
            pOrigin: String? = null,
            receive: (OrderState, Bundle) -> Unit = { _, _ -> }) {
        // The paying message covers the details fetch; createOrder shows it again before creating
        // the order.
        val arg1 = activity.getString(R.string.tradeplatform_order_paying)
        showLoadingDialog(activity, arg1)
        getDetails(
                owner,
                pid, pOrigin = pOrigin) { state, data ->
            val details = data.getSerializable("com.baidu.netdisk.RESULT")
            // Only a successful fetch whose result is BaseProductDetailsFields goes on to create
            // an order; any other outcome dismisses loading and reports SERVER_ERR.
            if (state == State.SUCCESS && details is BaseProductDetailsFields) {
                // Details are reduced to OrderData here, so the order created next uses the first
                // SKU or product-level fields chosen by getOrderData.
                val orderData = getOrderData(details)
                createOrder(activity, from, orderData, requestCode, bCode, pOrigin, receive)

            } else {
                dismissLoadingDialog()
                receive(OrderState.SERVER_ERR, data)
            }
        }
    }

    // 获取订单数据
    private fun getOrderData(detail: BaseProductDetailsFields): OrderData {
        // originUi is true for any non-null, non-zero pType. Example: pType 0 takes oid, skuId and
        // duration from the first list entry, falling back to product-level values; pType 2 uses
        // detail.oid, an empty skuId and the spu duration.
        val originUi = detail.pType != null && detail.pType != 0
        val orderId = (if (originUi) null else detail.list?.firstOrNull()?.oid) ?: detail.oid
        val skuId = (if (originUi) null else detail.list?.firstOrNull()?.skuId) ?: ""
        // The elvis fallback binds only to the else branch, so when originUi is true duration is
        // the spu duration and may be null.
        val duration = if (originUi) detail.spu?.duration else detail.list?.firstOrNull()?.skuAttr?.duration ?: detail.spu?.duration
        val type = detail.type
        val title = detail.title
        // Only the first thumbnail's url is used; an empty string stands in when there are none.
        val thumbs = detail.thumbs?.firstOrNull()?.url ?: ""
        val price = detail.price
        val expire = detail.expire
        val pid = detail.pid
        val sid = detail.sid
        val sName = detail.sName
        val pType = detail.pType
        // Album fields default to 1 when spu, albumInfo or the inner value is missing, e.g. a
        // product without albumInfo gives isFinish 1, totalSkuCnt 1 and latestSeqnum 1.
        val isFinish = detail.spu?.albumInfo?.isFinished ?: 1
        val totalSkuCnt = detail.spu?.albumInfo?.totalSkuCnt?.toInt() ?: 1
        val latestSeqnum = detail.spu?.albumInfo?.latestSkuInfo?.seqnum?.toInt() ?: 1

        return OrderData(type = type,
                title = title,
                thumbUrl = thumbs,
                price = price,
                expire = expire,
                orderId = orderId,
                pid = pid,
                skuId = skuId,
                sid = sid,
                sName = sName,
                pType = pType,
                duration = duration,
                isFinish = isFinish,
                totalSkuCnt = totalSkuCnt,
                latestSeqnum = latestSeqnum)
    }

    /**
     * 开始购买，有流程渐进和收银台
     *
     * @param activity
     * @param order            订单信息,否则无法继续
     * @param from
     * @param requestCode      收银台请求码
     * @param receive          购买结果回调
     */
    fun buy (
            activity: FragmentActivity,
            order: OrderData,
            from: Int,
            requestCode: Int,
            bCode: String? = null,
            pOrigin: String? = null,
            receive: (OrderState, Bundle) -> Unit = { _, _ -> }) {
        // Skips the details fetch, so the caller's OrderData must already hold orderId, pid, pType
        // and skuId.
        createOrder(activity, from, order, requestCode, bCode, pOrigin, receive)
    }

    // 创建订单
    private fun createOrder(activity: FragmentActivity, from: Int, order: OrderData, requestCode: Int, bCode: String?, pOrigin: String?, receive: (OrderState, Bundle) -> Unit) {
        val arg1 = activity.getString(R.string.tradeplatform_order_paying)
        showLoadingDialog(activity, arg1)

        // Same activity-scoped OrderViewModel as buyFree, so order creation and payment share one
        // instance.
        val orderViewModel = ViewModelProviders.of(activity)[OrderViewModel::class.java]
        // 订单创建结果：成功则进入收银台，否则回调失败
        val observer = Observer<Pair<State, Bundle>> { result ->
            dismissLoadingDialog()
            // A null result or any non-success state ends the flow with SERVER_ERR and the result
            // bundle, or an empty one if there is none; only success goes on to pay.
            if (result?.first == State.SUCCESS) {
                orderViewModel.pay(activity, from, order, requestCode, pOrigin, receive)
            } else {
                receive(OrderState.SERVER_ERR, result?.second ?: Bundle())
            }
        }

        // skuId is sent only when pType is null or 0, the same rule getOrderData uses; the
        // Observer is never registered on a LiveData and is called directly from this callback.
        orderViewModel.createOrder(
                activity,
                order.orderId,
                order.pid,
                if (order.pType == null || order.pType == 0)
                    order.skuId
                else
                    null,
                bCode = bCode,
                startFrom = pOrigin,
                callback = { observer.onChanged(it) })
    }

    /**
     * Shared by every flow; holds the most recently created dialog, and isInitialized guards use
     * before the first show.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * @param contentStr 转圈圈提示语
     */
    private fun showLoadingDialog(activity: Activity, contentStr: String) {
        // The dialog is built anew with the activity of each call, after any previous one is
        // dismissed.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(activity)
        if (this::loadingDialog.isInitialized) {
            // Nested calls (buyPid, then createOrder) replace the shown dialog with one carrying
            // the new message.
            dismissLoadingDialog()
            // setMessage returns the dialog, so the message is set before show.
            loadingDialog.setMessage(contentStr).show()
        }
    }

    /**
     * dismiss dialog
     */
    internal fun dismissLoadingDialog() {
        // Dismissing before any show, or when the dialog is already hidden, does nothing.
        if (this::loadingDialog.isInitialized && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * 领取单曲付费体验
     */
    fun obtainPrivilegeProduct(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        pid: String, skuId: String,
        receive: (State, Bundle) -> Unit
    ) {
        // Uses the caller's context, unlike the other requests here, which pass the application.
        requestServer(lifecycleOwner, receive) {
            getService<IPrivilege>().obtainPrivilegeProduct(context, pid, skuId, it)
        }
    }

    fun getPrivilegeFlag(
        lifecycleOwner: LifecycleOwner,
        pid: String, skuId: String?,
        receive: (State, Bundle) -> Unit
    ) {
        // Debug log written under the class tag.
        d(" VPF DBG getPrivilegeFlag ")
        requestServer(lifecycleOwner, { state, bundle ->
            when(state) {
                State.SUCCESS -> {
                    receive(state, bundle)
                }
                else -> {
                    // Every non-success state reaches the caller as SERVER_ERROR, so callers cannot
                    // tell network errors from server errors.
                    receive(State.SERVER_ERROR, bundle)
                }
            }
        }) {
            // A null skuId is sent as an empty string.
            getService<IProduct>().privilegeFlag(getApplication<Application>() as Context, it, pid, skuId ?: "")
        }
    }

    /**
     * 试听结束弹出框
     * @param onClickBuyListener 单曲购买点击
     * @param onBuySvipClickListener 开通svip点击
     */
    fun showTryFinishDialog(
            activity: FragmentActivity,
            isEnjoyFreelyProduct: Boolean,
            isVipPriceProduct: Boolean,
            category: Int,
            media: Media?,
            pid: String,
            onClickBuyListener: () -> Unit,
            onBuySvipClickListener: () -> Unit,
            observer: Observer<Dialog>
    ) {
        // A new dialog is built on each call, with the listeners below attached to it.
        val dialog = ProductTryDialog(
                activity,
                isEnjoyFreelyProduct,
                isVipPriceProduct,
                category,
                pid)
        // The observer is registered on each call with the activity as owner, so it only receives
        // values while that activity is active.
        showTryFinishDialogLiveData.observe(activity, observer)
        with(dialog) {
            setBuyProductClickListner {
                onClickBuyListener.invoke()
            }
            setOnBuySvipClickListener {
                onBuySvipClickListener.invoke()
            }
        }
        // With no media the dialog shows at once. Otherwise media.next decides: no next item shows
        // it; a next item shows it only for enjoy-freely products, and in any other case no dialog
        // is posted.
        if (media == null) {
            // showDialog's return value is what the observer receives.
            showTryFinishDialogLiveData.postValue(dialog.showDialog())
        } else {
            media.next(activity) { current ->
                if (current == null) {
                    showTryFinishDialogLiveData.postValue(dialog.showDialog())
                } else {
                    if (isEnjoyFreelyProduct) {
                       showTryFinishDialogLiveData.postValue(dialog.showDialog())
                    }
                }
            }
        }
    }

}
