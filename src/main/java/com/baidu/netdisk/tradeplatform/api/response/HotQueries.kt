package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName

/**
 * The answer of hotquery: the search words most asked for.
 */
class HotQueries(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<String>?
) : Response(errno, requestId)
