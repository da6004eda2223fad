/*
 * Home tab response: Response's errno and request id plus a list that may be null or hold null
 * tabs.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HomeTabResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: ArrayList<TabCategory?>?
) : Response(errno, requestId), Serializable
