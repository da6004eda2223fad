package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName

/**
 * The answer of protocheck: whether the account agreed to the current user agreement.
 */
class ProtoCheckResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("data")
        val data: ProtoCheck?
) : Response(errno, requestId)
