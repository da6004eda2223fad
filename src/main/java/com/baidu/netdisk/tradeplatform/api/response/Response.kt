package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The fields every answer of the trade server carries: errno (0 = success) and request_id.
 */
open class Response(
        @SerializedName("errno")
        val errno: Int,
        @SerializedName("request_id")
        val requestId: Long
) : Serializable
