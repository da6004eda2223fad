package com.baidu.netdisk.tradeplatform.order.service

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 某一状态的订单数
 */
class CountResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("count")
        val count: Int
) : Response(errno, requestId)
