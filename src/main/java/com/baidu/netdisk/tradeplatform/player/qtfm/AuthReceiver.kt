package com.baidu.netdisk.tradeplatform.player.qtfm

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS

/**
 * Answer of the token request: the server's QingTing token signs the user in to the SDK, and
 * [result] hears whether that sign-in worked. A failed request or an answer without a token is a
 * false result.
 */
class AuthReceiver(private val wrap: QTSDKWrap, private val result: (Boolean) -> Unit, handler: Handler)
    : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val data = resultData?.getSerializable(KEY_RESULT) as? OAuthData
        if (resultCode == RESULT_SUCCESS && data != null) {
            wrap.qtThridPartLogin(data, result)
        } else {
            result(false)
        }
    }
}
