/*
 * Posts the same form fields as the poster-list request with theme_id added, through simpleSend
 * against the xpan base path. The lambda given to invoke takes bcode from the parsed response as
 * the value sent to the receiver.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionApi
import com.baidu.netdisk.platform.trade.business.distribution.model.request.ShowBillListRequest
import com.baidu.netdisk.tradeplatform.library.network.simpleSend

/**
 * Makes the product's poster with the chosen theme and reports its channel code (bcode).
 */
@Tag("ShareDistributionWithThemeJob")
internal class ShareDistributionWithThemeJob(
        private val context: Context,
        private val receiver: ResultReceiver?,
        private val pid: String,
        private val productName: String,
        private val jumpUrl: String,
        private val podcasterName: String,
        private val imgUrl: String,
        private val themeId: String
) : BaseJob("ShareDistributionWithThemeJob") {

    override fun performExecute() {
        simpleSend(receiver, "/rest/2.0/xpan/", DistributionApi::class.java) {
            // apply adds theme_id after the constructor's five fields, so this request differs
            // from the plain poster list only by that key.
            it.getShowBillList(ShowBillListRequest(pid, productName, jumpUrl, podcasterName, imgUrl).apply {
                put("theme_id", themeId)
            })
        }.invoke { response -> response.bcode }
    }
}
