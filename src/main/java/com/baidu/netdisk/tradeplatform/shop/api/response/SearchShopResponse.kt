/*
 * Gson model of the store search reply: a page of stores, each pairing a ShopInfo with its
 * StoreProduct list, on top of the errno and request id that Response keeps. SearchShopResult
 * reads its page size and hasMore from here.
 */
package com.baidu.netdisk.tradeplatform.shop.api.response

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.store.model.StoreProduct
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer of searchshop: the stores whose name matches the keyword, each with some of its
 * products (with_spu).
 */
class SearchShopResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<Shop>?,
        @SerializedName("has_more")
        val more: Int
) : Response(errno, requestId) {

    /**
     * True only for has_more 1; 0 or any other number means no next page.
     */
    val hasMore: Boolean
        get() = more == 1

    class Shop(
            @SerializedName("shop_info")
            val shopInfo: ShopInfo,
            @SerializedName("product_list")
            val productList: List<StoreProduct>
    ) : Serializable

    /**
     * Only sid is declared non-null; ShopInfoValues copies these fields into a search row.
     */
    class ShopInfo(
            @SerializedName("shopid")
            val shopId: String?,
            @SerializedName("sid")
            val sid: String,
            @SerializedName("aid")
            val aid: String?,
            @SerializedName("sname")
            val sname: String?,
            @SerializedName("thumb_url")
            val thumbUrl: String?,
            @SerializedName("slogan")
            val slogan: String?,
            @SerializedName("spu_num")
            val spuNum: Int?,
            @SerializedName("porigin")
            val pOrigin: String?
    ) : Serializable
}
