package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The answer of subcfg: per asked component (by its v_id) the products and links it shows, as the
 * server sends them.
 */
class ViewFrameworkProductAndUrlResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("data")
        val data: JsonObject?
) : Response(errno, requestId)
