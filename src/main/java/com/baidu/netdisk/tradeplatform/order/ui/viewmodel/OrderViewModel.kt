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
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.ui.view.ImageOrderData
import com.baidu.netdisk.tradeplatform.order.ui.view.OrderData

/**
 * 订单的支付：先查询订单的支付信息，仍待支付的订单交给收银台支付（服务端的 buy），支付结果以提示告知
 */
@Tag("OrderViewModel")
class OrderViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 一个订单的支付信息：[status] 为订单状态 [ProductOrder.Status]
     */
    class PayInfo(val orderId: String, val status: Int)

    /**
     * 查询订单 [orderId] 的支付信息；查询失败时为 null
     */
    fun queryPayInfo(activity: FragmentActivity, orderId: String): LiveData<PayInfo?> {
        val result = MutableLiveData<PayInfo?>()
        getService<IOrder>().query(activity, receiver { code, data ->
            result.value = if (code == RESULT_SUCCESS) PayInfo(orderId, data?.getInt(KEY_RESULT) ?: 0) else null
        }, orderId)
        return result
    }

    fun pay(activity: FragmentActivity, payInfo: PayInfo?, orderData: OrderData, pOrigin: String) {
        pay(activity, payInfo, orderData.orderId, pOrigin)
    }

    fun pay(activity: FragmentActivity, payInfo: PayInfo?, imageOrderData: ImageOrderData, pOrigin: String) {
        pay(activity, payInfo, imageOrderData.orderId, pOrigin)
    }

    private fun pay(activity: FragmentActivity, payInfo: PayInfo?, orderId: String, pOrigin: String) {
        d("pay $orderId from $pOrigin: ${payInfo?.status}")
        when (payInfo?.status) {
            null -> activity.toast(R.string.tradeplatform_order_pay_failed)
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

    private fun receiver(onResult: (Int, Bundle?) -> Unit) = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            onResult(resultCode, resultData)
        }
    }
}
