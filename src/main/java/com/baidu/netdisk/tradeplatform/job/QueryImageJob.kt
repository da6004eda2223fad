/*
 * Fetches one image-type product's detail and keeps it as a single row in the detail table. The
 * caller reads the row from there, since the result carries no data.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.ProductApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.product.model.ImageContract

/**
 * 课程/图集/直播 [pid] 的详情：替换详情库里这个商品的一行
 */
class QueryImageJob(private val context: Context, private val receiver: ResultReceiver?, private val pid: String,
                    private val uid: String, private val pOrigin: String?) : BaseJob("QueryImageJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/v3/product/", ProductApi::class.java) {
            // Unlike the audio and video jobs, this one passes the uid as the third argument.
            it.detail(pid, null, uid, pOrigin)
        }.invoke { response ->
            val info = response.info
            if (info != null) {
                // The old row is deleted only once new info has arrived, so a response without
                // info leaves the stored row in place.
                context.contentResolver.delete(ImageContract.IMAGES, "${ImageContract.PID.name} = ?", arrayOf(pid))
                context.writeRows(ImageContract.IMAGES, listOf(info), false)
            }
            // The result is always null. Callers learn only that the job finished.
            null
        }
    }
}
