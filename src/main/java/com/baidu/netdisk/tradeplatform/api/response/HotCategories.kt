package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName

/**
 * The answer of hotcategory: the busiest second-level categories of a first-level one.
 */
class HotCategories(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<HotCategory>?
) : Response(errno, requestId) {

    class HotCategory(
            @SerializedName("tid")
            val tid: Int,
            @SerializedName("name")
            val name: String?
    )
}
