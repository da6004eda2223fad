/*
 * Requests one product list page at the caller's start position and returns the items as text.
 * Nothing is stored locally.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * 网盘原有产品列表的一页，以 JSON 文本交给 receiver
 */
class ListProductJob(private val context: Context, private val receiver: ResultReceiver?, private val type: Int, private val cid: Int, private val tid: Int?,
        private val order: Int, private val isDesc: Int?, private val priceRange: String?, private val startPosition: Int)
    : BaseJob("ListProductJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // PRODUCT_PAGE_SIZE fixes the page at 20 items.
            it.list(type, cid, tid, order, isDesc, priceRange, startPosition, PRODUCT_PAGE_SIZE)
        }.invoke { response -> response.list.orEmpty().toString() }
    }
}
