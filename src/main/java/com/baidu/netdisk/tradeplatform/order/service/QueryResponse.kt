package com.baidu.netdisk.tradeplatform.order.service

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 查询订单的结果：订单状态（1001 待支付，1004 已完成，1011 已关闭）
 */
class QueryResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("display_status")
        val status: Int
) : Response(errno, requestId)
