package com.baidu.netdisk.tradeplatform.order.ui.view

import java.io.Serializable

/**
 * 收银台要支付的一个订单（音频、视频及其他商品）
 * @property type 商品类型
 * @property price 应付金额（分）
 * @property pType 0 或 null 为单品，否则为专辑
 */
data class OrderData(
        val type: Int,
        val title: String?,
        val thumbUrl: String?,
        val price: Int?,
        val expire: Long?,
        val orderId: String,
        val pid: String,
        val skuId: String?,
        val sid: String?,
        val sName: String?,
        val pType: Int?,
        val duration: Long?,
        val isFinish: Int,
        val totalSkuCnt: Int,
        val latestSeqnum: Int
) : Serializable
