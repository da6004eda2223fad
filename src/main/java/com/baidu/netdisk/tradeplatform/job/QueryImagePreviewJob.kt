/*
 * Fetches a product's image preview info and returns it as JSON text. The result is null when info
 * is absent.
 */
package com.baidu.netdisk.tradeplatform.job

import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 商品 [pid] 的图片预览：服务端的 info（是否拥有、类型、图片列表）以 JSON 字符串交给 receiver
 */
class QueryImagePreviewJob(private val receiver: ResultReceiver?, private val pid: String)
    : BaseJob("QueryImagePreviewJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // Unlike the other jobs, this one needs no Context, because nothing is written
            // locally.
            it.imagePreview(pid)
        }.invoke { response -> response.info?.toString() }
    }
}
