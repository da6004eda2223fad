package com.baidu.netdisk.tradeplatform.player.qtfm

import java.io.Serializable

/**
 * 第三方（蜻蜓 FM）授权信息：服务端为当前账号保存的蜻蜓 token
 */
data class OAuthData(
        val accessToken: String?,
        val refreshToken: String?,
        val thridUid: String?
) : Serializable
