/*
 * Gson-mapped response whose JSON "list" array fills rules; rules is lateinit, so reading it when
 * "list" was absent throws.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.response

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 分享赚佣列表
 */
internal class ShareCommissionListResponse protected constructor() : Response(0, 0L) {

    @SerializedName("list")
    lateinit var rules: Array<ShareCommissionRule>
        private set


    companion object {

    }

}
