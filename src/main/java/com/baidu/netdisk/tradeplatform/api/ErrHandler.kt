package com.baidu.netdisk.tradeplatform.api

import android.content.Context
import android.os.Bundle
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR_NETWORK
import com.baidu.netdisk.tradeplatform.library.view.toast

/**
 * 请求失败的通用提示：没有连上服务端时提示网络不给力，否则提示服务器开小差
 */
object ErrHandler {

    fun handleCommonErr(context: Context, result: Bundle) {
        context.toast(if (result.getBoolean(KEY_ERROR_NETWORK, false)) R.string.tradeplatform_toast_no_network_message
        else R.string.tradeplatform_server_error_info)
    }
}
