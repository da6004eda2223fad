package com.baidu.netdisk.tradeplatform.api.response

import com.baidu.netdisk.tradeplatform.viewframework.ViewFramework
import com.google.gson.annotations.SerializedName

/**
 * The answer of cfg: the view-framework components of a page.
 */
class ViewFrameworkResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("list")
        val list: List<ViewFramework>?
) : Response(errno, requestId)
