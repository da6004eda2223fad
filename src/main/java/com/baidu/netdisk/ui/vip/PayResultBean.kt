/*
 * Parcelable order shown on the pay result page; Parcelize generates the parceling of all the
 * constructor properties.
 */
package com.baidu.netdisk.ui.vip

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 订单结果页展示的订单：结果列表的各行（名称，值）与订单信息
 *
 * @property orderType 订单类型：1 会员，2 超级会员，3 容量
 */
@Parcelize
class PayResultBean(
        val list: ArrayList<Pair<String?, String?>>,
        val businessNo: String?,
        val orderNo: String?,
        val productName: String?,
        val phone: String?,
        val phoneMtime: Long?,
        val orderType: Int?,
        val isAutoSvip: Boolean?,
        val actionUrl: String?,
        val orderOperationDesc: String?
) : Parcelable {

    /**
     * 订单的商品类型（ProductType 之一），即订单类型
     */
    val productType: Int?
        get() = orderType

    /**
     * 商品类型，取值同订单类型
     */
    object ProductType {
        /**
         * A null orderType gives a null productType, which equals none of these constants, so such
         * an order is treated as neither VIP nor volume.
         */
        const val VIP_PRODUCT = 1
        const val SVIP_PRODUCT = 2
        const val VOLUME_PRODUCT = 3
    }
}
