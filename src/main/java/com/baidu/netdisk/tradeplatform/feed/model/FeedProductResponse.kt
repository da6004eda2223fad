/*
 * Gson-mapped page of feed products with its origin tag, paging cursor and has_more flag, on top
 * of Response's errno and request id.
 */
package com.baidu.netdisk.tradeplatform.feed.model

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Arrays

class FeedProductResponse(
        @SerializedName("list")
        val list: Array<FeedProduct>,
        @SerializedName("porigin")
        val pOrigin: String,
        @SerializedName("cursor")
        val cursor: String,
        @SerializedName("has_more")
        val more: Boolean,
        errno: Int,
        requestId: Long
) : Response(errno, requestId), Serializable {
    /**
     * Arrays.toString prints each product instead of the array identity; cursor is left out.
     */
    override fun toString(): String {
        return "AreaProducts(list=${Arrays.toString(list)}, pOrigin=$pOrigin, more=$more)"
    }
}
