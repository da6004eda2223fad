/*
 * Reports how a payment ended: success with an order id, cancellation, or failure with an error
 * code.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

interface IPayResultCallback {
    /**
     * 支付成功的回调
     */
    fun onSuccess(orderId: String)

    fun onCancel()

    /**
     * 支付失败的回调
     *
     * @param resultCode 错误码
     */
    fun onError(resultCode: Int)
}
