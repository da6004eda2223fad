/*
 * Gson model of one page of the mall's stores; ListStoreJob stores the list and StoreListActivity
 * reads hasMore, which is true only for has_more 1.
 */
package com.baidu.netdisk.tradeplatform.store.api.response

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.store.model.StoreList
import com.google.gson.annotations.SerializedName

/**
 * The answer of sellerlist: one page of the mall's stores.
 */
class StoreResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<StoreList>?,
        @SerializedName("has_more")
        val more: Int
) : Response(errno, requestId) {

    val hasMore: Boolean
        get() = more == 1
}
