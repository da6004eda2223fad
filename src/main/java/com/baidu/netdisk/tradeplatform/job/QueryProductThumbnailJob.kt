/*
 * Asks for a sized thumbnail of one product SKU and returns only its URL string.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 商品规格的缩略图地址，交给 receiver
 */
class QueryProductThumbnailJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val skuid: String,
        private val width: Int, private val height: Int)
    : BaseJob("QueryProductThumbnailJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // width and height go to the server as given.
            it.thumbnail(pid, skuid, width, height)
        }.invoke { response -> response.info?.get("url")?.takeIf { it.isJsonPrimitive }?.asString }
    }
}
