/*
 * A saved product as Gson reads it from the collect list; it is Serializable, so it fits in a
 * Bundle. pType is nullable, so a missing p_type stays null rather than 0.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 收藏的商品：商品 id、名称、类型（决定打开哪个详情页）、私有商品标记（非 0 为私有）与渠道
 */
class FavoriteProduct(
        @SerializedName("pid")
        val pid: String,
        @SerializedName("type")
        val type: Int,
        @SerializedName("p_type")
        val pType: Int?,
        @SerializedName("p_origin")
        val pOrigin: String,
        @SerializedName("title")
        val title: String?
) : Serializable {

    override fun toString(): String = "FavoriteProduct(pid=$pid, type=$type, pType=$pType, pOrigin=$pOrigin, title=$title)"
}
