/*
 * Holds one page of product rows as raw JSON objects, along with a has_more number and an info
 * object that is kept untouched for each caller to read.
 */
package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * 商品接口的回答：一页 [list]（每项以库表列名为键）、是否还有下一页，和各接口的 [info]（详情、专区信息、配置等）
 */
class ProductListResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<JsonObject>?,
        @SerializedName("has_more")
        val more: Int,
        @SerializedName("info")
        val info: JsonObject?
) : Response(errno, requestId) {

    /**
     * Only has_more 1 means another page exists; 0 or any other value ends paging.
     */
    val hasMore: Boolean
        get() = more == 1
}
