/*
 * Asks the product endpoint for the privilege flag of one product SKU. The raw info is passed back
 * unchanged.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 商品 [pid] 规格 [skuid] 的权益标记，以 JSON 文本交给 receiver
 */
class PrivilegeFlagJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val skuid: String)
    : BaseJob("PrivilegeFlagJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // When the response carries no info, the result is null rather than empty text.
            it.privilegeFlag(pid, skuid)
        }.invoke { response -> response.info?.toString() }
    }
}
