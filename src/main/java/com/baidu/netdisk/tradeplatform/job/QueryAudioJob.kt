/*
 * Fetches an audio product's detail from the product endpoint and returns its info object as JSON
 * text.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 音频商品 [pid]（规格 [skuid]）的详情，以 JSON 文本交给 receiver
 */
class QueryAudioJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String, private val skuid: String?,
        private val pOrigin: String?)
    : BaseJob("QueryAudioJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // The third argument, which the image job fills with a uid, is null here.
            it.detail(pid, skuid, null, pOrigin)
        }.invoke { response -> response.info?.toString() }
    }
}
