/*
 * Fetches a product's detail and parses its info with Gson into BaseProductDetailsFields. No SKU
 * is sent.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.google.gson.Gson

/**
 * 商品 [pid] 的详情，以 [BaseProductDetailsFields] 交给 receiver
 */
class QueryDetailsJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val pOrigin: String?)
    : BaseJob("QueryDetailsJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // Only pid and pOrigin are sent. The SKU and uid arguments are null.
            it.detail(pid, null, null, pOrigin)
        }.invoke { response -> response.info?.let { Gson().fromJson(it, BaseProductDetailsFields::class.java) } }
    }
}
