package com.baidu.netdisk.tradeplatform.api.response

import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct
import com.google.gson.annotations.SerializedName

/**
 * The answer of recommend: the operation's recommended products of the asked place.
 */
class RecommendResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<RecommendProduct>?
) : Response(errno, requestId)
