/*
 * Job that requests the show-bill list through DistributionApi by packing its constructor strings
 * into a ShowBillListRequest. performExecute passes simpleSend the receiver, a base path and the
 * API class, then invokes what simpleSend returns with ShowBillListLogFunction.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionApi
import com.baidu.netdisk.platform.trade.business.distribution.model.request.ShowBillListRequest
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

@Tag("GetShowBillListJob")
internal class GetShowBillListJob(
    private val context: Context,
    private val receiver: ResultReceiver?,
    private val pid: String,
    private val productName: String,
    private val jumpUrl: String,
    private val podcasterName: String,
    private val imgUrl: String
    ) : BaseJob("GetShowBillListJob") {

    override fun performExecute() {
        simpleSend(
            receiver, "/rest/2.0/xpan/", DistributionApi::class.java
        ) {
            // The request takes the constructor values in this order: pid, productName, jumpUrl,
            // podcasterName, imgUrl.
            it.getShowBillList(
                ShowBillListRequest(
                    pid,
                    productName,
                    jumpUrl,
                    podcasterName,
                    imgUrl
                )
            )
            }.invoke(ShowBillListLogFunction)
    }
}
