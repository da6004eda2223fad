/*
 * Carries the favorite status of one product, parsed from the is_collected reply field.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api.response

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

@Tag("FavoriteQueryResponse")
class FavoriteQueryResponse protected constructor(): Response(0, 0L) {

    // 标识是否收藏
    @SerializedName("is_collected")
    private var isCollected: Int = 0


    /**
     * Read-only view of the parsed flag; it stays 0 when the reply omits is_collected.
     */
    val collected: Int
        get() = isCollected

    // 0: 未收藏， 1: 已收藏

    override fun toString(): String {
        return "FavoriteQueryResponse(" +
                "collected=$collected) " +
                "${super.toString()}"
    }
}
