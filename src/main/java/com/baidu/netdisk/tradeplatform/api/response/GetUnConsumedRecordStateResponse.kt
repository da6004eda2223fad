/*
 * Holds the server's has_unconsumed flag beside errno and request_id, and reads it as a yes or no.
 */
package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName

/**
 * 是否有已购买但还未使用（未消费）的商品，用于个人中心的小红点
 */
class GetUnConsumedRecordStateResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("has_unconsumed")
        val hasUnConsumed: Int
) : Response(errno, requestId) {

    /**
     * Only the value 1 counts as true; 0 or any other number reads as false.
     */
    fun hasUnConsumedRecord(): Boolean = hasUnConsumed == 1
}
