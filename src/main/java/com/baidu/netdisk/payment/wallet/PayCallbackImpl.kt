/*
 * Turns a payment SDK's success, error and cancel callbacks into result codes and Bundles, which
 * go to an optional ResultReceiver. The needQueryOrder flag is fixed at construction and picks the
 * success path. Without it, the receiver gets code 1 with the order id at once. With it, the
 * receiver gets code 3 and OrderQueryHelper then queries the order with the same receiver. Errors
 * always send code 2. A cancel sends code 1 with status 2, but only when no order query is wanted.
 */
package com.baidu.netdisk.payment.wallet

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.payment.viporder.service.OrderQueryHelper
import com.baidu.netdisk.platform.business.polymerpay.core.IPayResultCallback

internal class PayCallbackImpl : IPayResultCallback {

    private val mContext: Context
    private val mResultReceiver: ResultReceiver?
    private val needQueryOrder: Boolean

    constructor(mContext: Context, mResultReceiver: ResultReceiver?, mNeedQueryOrder: Boolean) {
        this.mContext = mContext
        this.mResultReceiver = mResultReceiver
        needQueryOrder = mNeedQueryOrder
    }

    override fun onSuccess(orderId: String) {
        Logger2.d("PayCallBackImpl", "success orderId:" + orderId)


        if (!needQueryOrder) {
            val successBundle = Bundle()
            successBundle.putBoolean("PAY_RESULT_IS_SUCCESS", true)
            successBundle.putString("com.baidu.netdisk.RESULT_SUCCESS", orderId)

            mResultReceiver?.send(1, successBundle)
        } else {
            val successBundle = Bundle()
            successBundle.putBoolean("PAY_RESULT_IS_SUCCESS", true)

            // An empty id is left out of the Bundle here, while the direct path above stores it as
            // given.
            if (orderId.length > 0) {
                successBundle.putString("com.baidu.netdisk.RESULT_SUCCESS", orderId)
            }

            // 3: order query is starting
            mResultReceiver?.send(3, successBundle)

            OrderQueryHelper.queryOrder(mContext, mResultReceiver, orderId)
        }
    }

    override fun onError(resultCode: Int) {
        Logger2.d("PayCallBackImpl", "error resultCode:" + resultCode)

        val errorBundle = Bundle {
            "PAY_RESULT_STATUS_CODE" - 3
        }

        // The status code in this Bundle is 3 whatever resultCode was passed.
        mResultReceiver?.send(2, errorBundle)
    }

    override fun onCancel() {
        Logger2.d("PayCallBackImpl", "cancel")

        if (!needQueryOrder) {
            val cancelBundle = Bundle()
            cancelBundle.putInt("PAY_RESULT_STATUS_CODE", 2)

            mResultReceiver?.send(1, cancelBundle)
        }
    }

    companion object
}
