package com.baidu.netdisk.tradeplatform.privilege

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.tradeplatform.privilege.job.QueryVipPrivilegeInfoJob

/**
 * Service side of IPrivilege: each request becomes a job on the trade service's scheduler.
 */
class PrivilegeService(private val scheduler: PriorityScheduler) : IHandlable<IPrivilege>, IPrivilege {

    override fun queryVipPrivilegeInfo(context: Context, receiver: ResultReceiver?) {
        scheduler.addJobWithMiddle(QueryVipPrivilegeInfoJob(receiver))
    }

    override fun onHandle(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_QUERY_VIP_PRIVILEGE_INFO -> queryVipPrivilegeInfo(context, intent.getParcelableExtra(EXTRA_RECEIVER))
        }
    }

    companion object {
        const val ACTION_QUERY_VIP_PRIVILEGE_INFO =
                "com.baidu.netdisk.tradeplatform.privilege.ACTION_QUERY_VIP_PRIVILEGE_INFO"
        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
    }
}
