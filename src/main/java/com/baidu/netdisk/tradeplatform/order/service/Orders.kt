package com.baidu.netdisk.tradeplatform.order.service

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.google.gson.annotations.SerializedName

/**
 * 一页订单：订单列表、下一页的 cursor 与是否还有更多
 */
class Orders(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: Array<ProductOrder>?,
        @SerializedName("cursor")
        val cursor: String?,
        @SerializedName("has_more")
        val hasMore: Int
) : Response(errno, requestId)
