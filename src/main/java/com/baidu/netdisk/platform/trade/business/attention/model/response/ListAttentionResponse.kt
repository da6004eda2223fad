/*
 * Holds one page of the followed-shops list as Gson fills it. Outside code can only read the rows,
 * has_more, total and link, because their setters are private. recommend is reached only through
 * suggestions(), which turns a missing array into an empty list.
 */
package com.baidu.netdisk.platform.trade.business.attention.model.response

import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 关注列表的一页；没有关注时 recommend 为推荐关注的店铺
 */
class ListAttentionResponse protected constructor() : Response(0, 0L) {

    @SerializedName("list")
    var list: Array<AttentionObject>? = null
        private set

    // 0：无下一页数据 1：有下一页数据
    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    // 关注的总数
    @SerializedName("total_count")
    var totalCount: Int = 0
        private set

    // 关注链接
    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("recommend")
    private var recommend: Array<AttentionObject>? = null

    /**
     * 推荐关注的店铺，没有时为空表
     */
    fun suggestions(): List<AttentionObject> = recommend?.toList() ?: emptyList()
}
