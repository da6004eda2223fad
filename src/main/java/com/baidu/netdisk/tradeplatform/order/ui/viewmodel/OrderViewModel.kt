/*
 * Connects order screens to the IOrder service obtained through getService. Each call gets a fresh
 * ResultReceiver bound to the main looper, so every callback runs on the main thread. The result
 * code and Bundle are translated into a State, an OrderState or a toast. Success data is read from
 * KEY_RESULT, and failures are told apart by KEY_ERROR and KEY_ERROR_NETWORK. For the
 * PayInfo-based flow, queryPayInfo comes first and its PayInfo is then passed to pay. The
 * ViewModel keeps no state between calls.
 */
package com.baidu.netdisk.tradeplatform.order.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR_NETWORK
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.ui.view.ImageOrderData
import com.baidu.netdisk.tradeplatform.order.ui.view.OrderData
import com.baidu.netdisk.tradeplatform.product.viewmodel.ProductViewModel

/**
 * 订单的创建与支付：创建订单（免费商品创建即购得）；先查询订单的支付信息，仍待支付的订单交给收银台支付
 * （服务端的 buy），支付结果以提示告知或交给调用方
 */
@Tag("OrderViewModel")
class OrderViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 一个订单的支付信息：[status] 为订单状态 [ProductOrder.Status]
     */
    class PayInfo(val orderId: String, val status: Int)

    /**
     * 为商品 [pid]（单品规格 [skuId]）创建订单 [orderId]，结果（状态与回答）交给 [callback]
     */
    fun createOrder(activity: FragmentActivity, orderId: String, pid: String, skuId: String?, bCode: String? = null,
                    startFrom: String? = null, callback: (Pair<State, Bundle>) -> Unit) {
        /**
         * A null Bundle is replaced by an empty one so callbacks can read keys without null
         * checks. authInfo is always null here, and startFrom travels as pOrigin.
         */
        getService<IOrder>().create(activity, receiver { code, data ->
            callback(Pair(state(code, data), data ?: Bundle()))
        }, orderId, pid, skuId, null, bCode, startFrom)
    }

    /**
     * 领取免费商品：创建订单即购得，订单状态为已完成时为 [State.SUCCESS]；[free] 为领取的是免费商品
     */
    fun buyFreeProduct(activity: FragmentActivity, orderId: String, pid: String, skuId: String?, free: Boolean,
                       bCode: String?, pOrigin: String?, callback: (State, Bundle) -> Unit) {
        d("buy free $pid $skuId: $free")
        // A successful create counts only if the new order is already FINISH. A created order in
        // any other status, such as one still to be paid, is reported as SERVER_ERROR; failure
        // states pass through unchanged.
        createOrder(activity, orderId, pid, skuId, bCode, pOrigin) { (state, data) ->
            callback(if (state == State.SUCCESS && data.getInt(KEY_RESULT) != ProductOrder.FINISH) State.SERVER_ERROR
            else state, data)
        }
    }

    /**
     * 收银台支付订单 [order]：支付完成为 [ProductViewModel.OrderState.SUCCESS]，未完成支付为 CANCEL，
     * 已购买（errno 324）为 ALREADY_BUY
     */
    fun pay(activity: FragmentActivity, from: Int, order: OrderData, requestCode: Int, pOrigin: String?,
            receive: (ProductViewModel.OrderState, Bundle) -> Unit) {
        d("pay ${order.orderId} from $from ($requestCode, $pOrigin)")
        // from and requestCode are only logged; pOrigin is logged but not passed to buy.
        getService<IOrder>().buy(activity, receiver { code, data ->
            val result = data ?: Bundle()
            // Success with a FINISH order maps to SUCCESS; success with any other status, such as
            // one still unpaid, maps to CANCEL. A network failure maps to NET_ERROR. Any other
            // failure becomes ALREADY_BUY when KEY_ERROR is 324, otherwise SERVER_ERR.
            receive(when (state(code, data)) {
                State.SUCCESS -> if (result.getInt(KEY_RESULT) == ProductOrder.FINISH) ProductViewModel.OrderState.SUCCESS
                else ProductViewModel.OrderState.CANCEL
                State.NET_ERROR -> ProductViewModel.OrderState.NET_ERROR
                else -> if (result.getInt(KEY_ERROR) == ERRNO_ALREADY_BOUGHT) ProductViewModel.OrderState.ALREADY_BUY
                else ProductViewModel.OrderState.SERVER_ERR
            }, result)
        }, order.orderId)
    }

    /**
     * The success code wins first. Otherwise only an explicit network flag yields NET_ERROR, and a
     * null Bundle or missing flag yields SERVER_ERROR.
     */
    private fun state(code: Int, data: Bundle?) = when {
        code == RESULT_SUCCESS -> State.SUCCESS
        data?.getBoolean(KEY_ERROR_NETWORK, false) == true -> State.NET_ERROR
        else -> State.SERVER_ERROR
    }

    /**
     * 查询订单 [orderId] 的支付信息；查询失败时为 null
     */
    fun queryPayInfo(activity: FragmentActivity, orderId: String): LiveData<PayInfo?> {
        // Each call returns a new LiveData. It is set from the main-looper receiver, so setting
        // value directly is allowed.
        val result = MutableLiveData<PayInfo?>()
        // On success with no KEY_RESULT, the status becomes 0 instead of failing. On failure the
        // value is null, which pay reports as a failed payment.
        getService<IOrder>().query(activity, receiver { code, data ->
            result.value = if (code == RESULT_SUCCESS) PayInfo(orderId, data?.getInt(KEY_RESULT) ?: 0) else null
        }, orderId)
        return result
    }

    /**
     * The two public overloads differ only in the order type, and both use just its orderId.
     */
    fun pay(activity: FragmentActivity, payInfo: PayInfo?, orderData: OrderData, pOrigin: String) {
        pay(activity, payInfo, orderData.orderId, pOrigin)
    }

    /**
     * Same path as the OrderData overload, for image orders.
     */
    fun pay(activity: FragmentActivity, payInfo: PayInfo?, imageOrderData: ImageOrderData, pOrigin: String) {
        pay(activity, payInfo, imageOrderData.orderId, pOrigin)
    }

    private fun pay(activity: FragmentActivity, payInfo: PayInfo?, orderId: String, pOrigin: String) {
        d("pay $orderId from $pOrigin: ${payInfo?.status}")
        // A null payInfo (failed query) shows the failure toast. TOPAY goes to the server's buy,
        // FINISH shows success with no server call, and every other status shows the closed
        // message.
        when (payInfo?.status) {
            null -> activity.toast(R.string.tradeplatform_order_pay_failed)
            // The buy result maps to a failure toast on any error code, success when the order is
            // now FINISH, and the unfinished message otherwise.
            ProductOrder.TOPAY -> getService<IOrder>().buy(activity, receiver { code, data ->
                activity.toast(when {
                    code != RESULT_SUCCESS -> R.string.tradeplatform_order_pay_failed
                    data?.getInt(KEY_RESULT) == ProductOrder.FINISH -> R.string.tradeplatform_order_pay_success
                    else -> R.string.tradeplatform_order_pay_unfinished
                })
            }, orderId)
            ProductOrder.FINISH -> activity.toast(R.string.tradeplatform_order_pay_success)
            else -> activity.toast(R.string.tradeplatform_order_pay_closed)
        }
    }

    private companion object {
        /** errno of an order for a product the user already owns */
        const val ERRNO_ALREADY_BOUGHT = 324
    }

    /**
     * The Handler on the main looper makes onReceiveResult run on the main thread, wherever the
     * service sends from. That is what lets callers touch views and LiveData directly.
     */
    private fun receiver(onResult: (Int, Bundle?) -> Unit) = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            onResult(resultCode, resultData)
        }
    }
}
