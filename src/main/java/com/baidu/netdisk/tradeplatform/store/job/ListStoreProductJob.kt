/*
 * Background job that requests one page of a seller's products through StoreApi and passes the
 * response to a ListStoreProductCallback built from this job.
 */
package com.baidu.netdisk.tradeplatform.store.job

import android.content.Context
import android.os.ResultReceiver

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.store.api.StoreApi

@Tag("ListStoreProductJob")
class ListStoreProductJob(val context: Context, private val receiver: ResultReceiver?, val sid: String, val start: Int, private val pOrigin: String?)
    : BaseJob(jobName = "ListStoreProductJob") {
    
    /**
     * Page size sent with every request; start is the caller's offset.
     */
    private val limit = 20
    
    override fun performExecute() {
        d("performExecute()sid:$sid start:$start")
        receiver.simpleSend("/pmall/v3/product/",StoreApi::class.java) {
            // The API's pOrigin parameter is non-null, so a missing origin is sent as an empty
            // string.
            it.listStoreProduct(sid,start,limit,pOrigin?:"")
        }.invoke(ListStoreProductCallback(this))
    }
}
