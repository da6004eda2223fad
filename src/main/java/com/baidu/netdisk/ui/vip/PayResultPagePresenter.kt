/*
 * Handles the Done action on the success state of the pay result page.
 */
package com.baidu.netdisk.ui.vip

import android.app.Activity

/**
 * 订单结果页成功状态的操作
 */
class PayResultPagePresenter(private val activity: Activity) {

    /**
     * 成功页点“完成”：会员订单还没有通知手机号时先去添加手机号，然后关闭结果页
     */
    fun onSuccessConfirmed(order: PayResultBean) {
        // Volume or unknown orders just close; VIP or SVIP orders with a null or blank phone first
        // open the phone setup, then close.
        val isVipOrder = order.productType == PayResultBean.ProductType.VIP_PRODUCT ||
                order.productType == PayResultBean.ProductType.SVIP_PRODUCT
        if (isVipOrder && order.phone.isNullOrBlank()) {
            VipPhoneSetActivity.startActivity(activity, null, true, null)
        }
        activity.finish()
    }
}
