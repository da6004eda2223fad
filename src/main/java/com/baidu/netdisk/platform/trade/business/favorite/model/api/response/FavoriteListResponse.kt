/*
 * Holds one page of the favorites list as parsed from JSON, with the SerializedName keys mapping
 * reply fields onto properties.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api.response

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.favorite.model.FavoriteProduct
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName
import java.util.Arrays

/**
 * Every property has a private setter or is private, so values arrive only through Gson's
 * reflective parsing, not from callers.
 */
@Tag("FavoriteListResponse")
class FavoriteListResponse protected constructor(): Response(0, 0L) {

    // 商品列表
    @SerializedName("list")
    var products: Array<FavoriteProduct>? = null
        private set

    // 标识是否还有下一页数据 0：无下一页数据 1：有下一页数据
    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    // 本页的数据的开始数据下标
    @SerializedName("start")
    var start: Int = 0
        private set

    /**
     * Private and read only by toString below.
     */
    @SerializedName("limit")
    private var limit: Int = 0

    @SerializedName("total_count")
    private var totalCount: Int = 0

    /**
     * Arrays.toString prints null when the reply carried no list.
     */
    override fun toString(): String {
        return "FavoriteListResponse(" +
                "list=${Arrays.toString(products)}, " +
                "hasMore=$hasMore, " +
                "start=$start, " +
                "limit=$limit, " +
                "totalCount=$totalCount) " +
                "${super.toString()}"
    }
}
