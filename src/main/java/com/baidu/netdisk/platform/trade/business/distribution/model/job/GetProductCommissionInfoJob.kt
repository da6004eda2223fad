package com.baidu.netdisk.platform.trade.business.distribution.model.job

import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * Asks the server for product [pid]'s commission info and reports its rule (ShareCommissionRule, the
 * user's promotion code for the product); none when the product has no rule.
 */
@Tag("GetProductCommissionInfoJob")
internal class GetProductCommissionInfoJob(
        private val receiver: ResultReceiver?,
        private val pid: String
) : BaseJob("GetProductCommissionInfoJob") {

    override fun performExecute() {
        simpleSend(receiver, "/rest/2.0/xpan/", DistributionApi::class.java) {
            it.getShareCommissionList(pid)
        }.invoke { response -> response.rules.firstOrNull() }
    }
}
