/*
 * Gson model of one page of a store's products plus its header; header and list may be null, and
 * ListStoreProductCallback writes the list to StoreListProductContract.
 */
package com.baidu.netdisk.tradeplatform.store.api.response

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.store.model.StoreHeader
import com.baidu.netdisk.tradeplatform.store.model.StoreProduct
import com.google.gson.annotations.SerializedName

/**
 * The answer of listbyseller: the store's header and one page of its products.
 */
class StoreProductListResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("header")
        val header: StoreHeader?,
        @SerializedName("list")
        val list: List<StoreProduct>?,
        @SerializedName("has_more")
        val more: Int
) : Response(errno, requestId) {

    /**
     * True only for has_more 1.
     */
    val hasMore: Boolean
        get() = more == 1
}
