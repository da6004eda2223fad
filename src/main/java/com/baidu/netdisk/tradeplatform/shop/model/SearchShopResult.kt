package com.baidu.netdisk.tradeplatform.shop.model

import com.baidu.netdisk.tradeplatform.shop.api.response.SearchShopResponse
import java.io.Serializable

/**
 * What a store search hands back once its rows are written: how many stores the page had and
 * whether more pages follow.
 */
class SearchShopResult(response: SearchShopResponse) : Serializable {

    val count: Int = response.list?.size ?: 0

    val hasMore: Boolean = response.hasMore
}
