/*
 * Fetches the sub-categories of one top-level category and sends them to the receiver as JSON
 * text. When the job runs, it calls allCategory through the product API at the /pmall/v3/product/
 * base path and turns the answer's list into a string.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 一级类目 [cid] 下的所有二级类目，以 JSON 文本交给 receiver
 */
class AllCategoryJob(private val context: Context, private val receiver: ResultReceiver?, private val cid: Int)
    : BaseJob("AllCategoryJob") {

    override fun performExecute() {
        // A null list becomes an empty list, so the receiver gets "[]" instead of "null".
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) { it.allCategory(cid) }
                .invoke { response -> response.list.orEmpty().toString() }
    }
}
