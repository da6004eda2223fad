package com.baidu.netdisk.tradeplatform.order.ui.view

import java.io.Serializable

/**
 * 收银台要支付的一个图片（图集规格）订单
 * @property specNames 所购规格的名称
 * @property price 应付金额（分）
 */
data class ImageOrderData(
        val title: String?,
        val thumbUrl: String?,
        val specNames: String?,
        val sName: String?,
        val size: Long?,
        val format: String,
        val price: Int?,
        val expire: Long?,
        val orderId: String,
        val pid: String,
        val skuId: String?
) : Serializable
