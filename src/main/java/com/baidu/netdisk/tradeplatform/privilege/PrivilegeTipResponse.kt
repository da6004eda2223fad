package com.baidu.netdisk.tradeplatform.privilege

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 会员特权的提示状态：show_tip 1 为要提示用户特权有更新
 */
class PrivilegeTipResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("show_tip")
        val showTip: Int
) : Response(errno, requestId)
