package com.baidu.netdisk.tradeplatform.player.qtfm.auth

import android.content.Context
import android.os.ResultReceiver

/**
 * 蜻蜓 FM 授权服务（由 OAuthManager 发起）
 */
interface IOAuth {

    /**
     * 取得服务端为当前账号保存的第三方 token
     * @param type 第三方类型（蜻蜓为 "3"）
     * @param force 是否强制服务端刷新
     */
    fun getToken(context: Context, receiver: ResultReceiver?, type: String, force: Boolean)

    /**
     * 把第三方授权得到的 token 上报服务端
     */
    fun reportToken(context: Context, receiver: ResultReceiver?, type: String, userId: String?,
                    accessToken: String?, refreshToken: String?, expiresIn: Int)
}
