/*
 * Shared error handling for trade requests: it checks whether a product errno means the product is
 * off the shelf, and turns a failed result Bundle into one toast.
 */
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

    /** 商品不在货架上（服务端查不到该商品）的错误码 */
    private const val ERRNO_PRODUCT_NOT_FOUND = 2

    /** 取商品时的错误码 [errno] 是否表示商品已下架 */
    fun productIsGoneOffShelves(errno: Int): Boolean = errno == ERRNO_PRODUCT_NOT_FOUND

    /**
     * A Bundle without KEY_ERROR_NETWORK counts as a server error, since the flag defaults to
     * false.
     */
    fun handleCommonErr(context: Context, result: Bundle) {
        context.toast(if (result.getBoolean(KEY_ERROR_NETWORK, false)) R.string.tradeplatform_toast_no_network_message
        else R.string.tradeplatform_server_error_info)
    }
}
