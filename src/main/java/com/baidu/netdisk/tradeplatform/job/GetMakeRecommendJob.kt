/*
 * Requests a recommendation list with the given page size (default 20) from the support API and
 * delivers the result through the receiver.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.SupportApi
import com.baidu.netdisk.tradeplatform.api.response.GetMakeRecommendResponse
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

@Tag("GetMakeRecommendJob")
class GetMakeRecommendJob(private val context: Context, private val receiver: ResultReceiver, private val pageSize: Int = 20) : BaseJob("GetMakeRecommendJob") {
    override fun performExecute() {
        // The service is built for the "/pmall/support/" path, and the response is mapped to the
        // list from response.d().
        receiver.simpleSend("/pmall/support/", SupportApi::class.java) { it.getMakeRecommend(pageSize) }
                .invoke { response: GetMakeRecommendResponse -> response.d().list }
    }
}
