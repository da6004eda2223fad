/*
 * Requests search suggestions for a keyword from the product endpoint and hands the response to a
 * handler object. Nothing is stored locally.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 搜索联想词：[keyWord] 的联想词数组交给 receiver
 */
class ListSearchSugJob(private val context: Context, private val receiver: ResultReceiver?, private val keyWord: String)
    : BaseJob("ListSearchSugJob") {

    override fun performExecute() {
        // The keyword is sent as given. The response is processed by
        // ListSearchSugJobPerformExecute2 rather than an inline lambda.
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) { it.searchSug(keyWord) }
                .invoke(ListSearchSugJobPerformExecute2)
    }
}
