/*
 * Response subclass that carries the JSON "list" array of MakeRecommend and passes errno and
 * requestId up to Response.
 */
package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName

class GetMakeRecommendResponse(
        @SerializedName("list") val list: Array<MakeRecommend>,
        errno: Int,
        requestId: Long
) : Response(errno, requestId)
