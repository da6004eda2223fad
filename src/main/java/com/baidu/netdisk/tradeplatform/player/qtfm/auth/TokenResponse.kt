package com.baidu.netdisk.tradeplatform.player.qtfm.auth

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 服务端为当前账号保存的第三方 token
 */
class TokenResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("access_token")
        val accessToken: String?,
        @SerializedName("refresh_token")
        val refreshToken: String?
) : Response(errno, requestId)
