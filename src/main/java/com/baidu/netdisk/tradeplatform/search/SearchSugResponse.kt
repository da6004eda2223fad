package com.baidu.netdisk.tradeplatform.search

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 搜索联想词：服务端给出的联想词列表
 */
class SearchSugResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: Array<String?>
) : Response(errno, requestId)
