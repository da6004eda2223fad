/*
 * Claims the bonus storage tied to a paid order on a background thread and, if the server accepts,
 * shows a toast on the main thread through handler.
 */
package com.baidu.netdisk.ui.vip

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.payment.viporder.io.VipOrderApi

/**
 * 破冰活动：支付成功后为订单领取赠送的空间，领到后提示用户
 */
class IceBreakingSendSpacePresenter(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 在后台为订单领取赠送空间；没有订单号时不请求，服务器拒绝时（如订单未支付）不提示
     */
    fun sendSpace(orderNo: String?) {
        if (orderNo.isNullOrEmpty()) {
            return
        }
        // The account keys are read on the calling thread when the request is prepared, not inside
        // the worker.
        val api = VipOrderApi(AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid)
        Thread({
            // Any exception counts as not sent: it is logged with the order number and no toast is
            // shown.
            val sent = try {
                api.sendSpace(orderNo)
                true
            } catch (e: Exception) {
                NetDiskLog.w(TAG, "no space sent for $orderNo", e)
                false
            }
            if (sent) {
                handler.post {
                    // The activity may have closed while the request ran, so the toast is skipped
                    // in that case.
                    if (!activity.isFinishing) {
                        Toast.makeText(activity, R.string.vip_order_result_space_sent, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, "ice-breaking-send-space").start()
    }

    private companion object {
        const val TAG = "IceBreakingSendSpace"
    }
}
