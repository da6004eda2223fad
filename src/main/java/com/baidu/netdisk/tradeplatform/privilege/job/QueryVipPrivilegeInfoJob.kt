package com.baidu.netdisk.tradeplatform.privilege.job

import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.privilege.api.PrivilegeApi

/**
 * Asks the server for the user's VIP privilege; the answer sets the account's enjoy-freely flag
 * (see QueryVipPrivilegeInfoPerformExecute2) and goes to the receiver.
 */
@Tag("QueryVipPrivilegeInfoJob")
class QueryVipPrivilegeInfoJob(private val receiver: ResultReceiver?) : BaseJob("QueryVipPrivilegeInfoJob") {

    override fun performExecute() {
        receiver.simpleSend("/pmall/privilege/", PrivilegeApi::class.java) { it.queryVipPrivilegeInfo() }
                .invoke(QueryVipPrivilegeInfoPerformExecute2)
    }
}
