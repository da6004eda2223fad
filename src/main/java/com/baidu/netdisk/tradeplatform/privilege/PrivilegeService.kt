/*
 * Handles the privilege intents built by PrivilegeManager and runs each request as a job on the
 * PriorityScheduler it is given. onHandle reads the receiver extra, switches on the action and
 * calls the matching method. Three of those methods wrap a Retrofit call made through simpleSend
 * in a PrivilegeJob and map the parsed response to the value sent back. The info query uses its
 * own QueryVipPrivilegeInfoJob instead. The companion constants are public because
 * PrivilegeManager builds its intents from them.
 */
package com.baidu.netdisk.tradeplatform.privilege

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.privilege.api.PrivilegeApi
import com.baidu.netdisk.tradeplatform.privilege.job.ObtainPrivilegeProductPerformExecute2
import com.baidu.netdisk.tradeplatform.privilege.job.QueryVipPrivilegeInfoJob

/**
 * Service side of IPrivilege: each request becomes a job on the trade service's scheduler.
 */
class PrivilegeService(private val scheduler: PriorityScheduler) : IHandlable<IPrivilege>, IPrivilege {

    override fun queryVipPrivilegeInfo(context: Context, receiver: ResultReceiver?) {
        // Handled by a separate job class instead of a PrivilegeJob lambda; the receiver is passed
        // to it as is.
        scheduler.addJobWithMiddle(QueryVipPrivilegeInfoJob(receiver))
    }

    override fun queryVipPrivilegeStatus(context: Context, receiver: ResultReceiver?) {
        scheduler.addJobWithMiddle(PrivilegeJob("QueryVipPrivilegeStatusJob") {
            // The receiver gets true only when has_privilege is 1.
            receiver.simpleSend("/pmall/privilege/", PrivilegeApi::class.java) { it.queryVipPrivilegeInfo() }
                    .invoke { response -> response.userHasPrivilege() }
        })
    }

    override fun queryVipPrivilegeTipStatus(context: Context, receiver: ResultReceiver?) {
        scheduler.addJobWithMiddle(PrivilegeJob("QueryVipPrivilegeTipStatusJob") {
            // A showTip of 1 becomes true; any other value is false.
            receiver.simpleSend("/pmall/privilege/", PrivilegeApi::class.java) { it.queryVipPrivilegeTip() }
                    .invoke { response -> response.showTip == 1 }
        })
    }

    override fun obtainPrivilegeProduct(context: Context, pid: String, skuId: String, receiver: ResultReceiver?) {
        scheduler.addJobWithMiddle(PrivilegeJob("ObtainPrivilegeProductJob") {
            // Here the response is mapped by ObtainPrivilegeProductPerformExecute2 instead of an
            // inline lambda.
            receiver.simpleSend("/pmall/privilege/", PrivilegeApi::class.java) { it.obtainPrivilegeProduct(pid, skuId) }
                    .invoke(ObtainPrivilegeProductPerformExecute2)
        })
    }

    /**
     * A named job whose body is the send lambda, run when the scheduler executes it.
     */
    private class PrivilegeJob(name: String, private val send: () -> Unit) : BaseJob(name) {
        override fun performExecute() = send()
    }

    override fun onHandle(context: Context, intent: Intent) {
        val receiver: ResultReceiver? = intent.getParcelableExtra(EXTRA_RECEIVER)
        // An unknown action does nothing. Unlike OAuthService, a request with a missing receiver
        // still goes ahead.
        when (intent.action) {
            ACTION_QUERY_VIP_PRIVILEGE_INFO -> queryVipPrivilegeInfo(context, receiver)
            ACTION_QUERY_VIP_PRIVILEGE_STATUS -> queryVipPrivilegeStatus(context, receiver)
            ACTION_QUERY_VIP_PRIVILEGE_TIP_STATUS -> queryVipPrivilegeTipStatus(context, receiver)
            ACTION_OBTAIN_PRIVILEGE_PRODUCT -> {
                val pid = intent.getStringExtra(EXTRA_PID)
                val skuId = intent.getStringExtra(EXTRA_SKU_ID)
                // A request missing pid or skuId is dropped, and the receiver gets no answer.
                if (pid != null && skuId != null) {
                    obtainPrivilegeProduct(context, pid, skuId, receiver)
                }
            }
        }
    }

    companion object {
        const val ACTION_QUERY_VIP_PRIVILEGE_INFO =
                "com.baidu.netdisk.tradeplatform.privilege.ACTION_QUERY_VIP_PRIVILEGE_INFO"
        const val ACTION_QUERY_VIP_PRIVILEGE_STATUS =
                "com.baidu.netdisk.tradeplatform.privilege.ACTION_QUERY_VIP_PRIVILEGE_STATUS"
        const val ACTION_QUERY_VIP_PRIVILEGE_TIP_STATUS =
                "com.baidu.netdisk.tradeplatform.privilege.ACTION_QUERY_VIP_PRIVILEGE_TIP_STATUS"
        const val ACTION_OBTAIN_PRIVILEGE_PRODUCT =
                "com.baidu.netdisk.tradeplatform.privilege.ACTION_OBTAIN_PRIVILEGE_PRODUCT"
        const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
        const val EXTRA_PID = "java.lang.String_pid"
        const val EXTRA_SKU_ID = "java.lang.String_skuId"
    }
}
