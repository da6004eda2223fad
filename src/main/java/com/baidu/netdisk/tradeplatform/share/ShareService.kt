/*
 * The service side of the share requests. onHandle unpacks an intent built by ShareManager and
 * calls the matching query method, which queues a named job on the shared scheduler. When the job
 * runs, it sends a GET under "/pmall/share/" through simpleSend and passes one field of the
 * response toward the receiver. An intent missing a required string argument is dropped without a
 * job or a reply.
 */
package com.baidu.netdisk.tradeplatform.share

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.share.api.ShareLinkApi

/**
 * Service side of IShare: each request becomes a job on the trade service's scheduler that asks
 * "/pmall/share/" and hands the answer to the receiver.
 */
class ShareService(private val scheduler: PriorityScheduler) : IHandlable<IShare>, IShare {

    /**
     * Wraps a lambda so that no request needs its own job class. performExecute just runs it.
     */
    private class ShareJob(name: String, private val send: () -> Unit) : BaseJob(name) {
        override fun performExecute() = send()
    }

    override fun queryShareLink(context: Context, receiver: ResultReceiver?, pid: String, skuId: String?) {
        // The request does not run inside this call, only later when the scheduler runs the job.
        scheduler.addJobWithMiddle(ShareJob("QueryShareLinkJob") {
            // The first lambda builds the call from ShareLinkApi, and the second picks info out of
            // LinkResponse.
            receiver.simpleSend("/pmall/share/", ShareLinkApi::class.java) { it.link(pid, skuId) }.invoke { it.info }
        })
    }

    override fun queryCustomPanCode(context: Context, receiver: ResultReceiver?, pType: Int, id: String, rawShare: String) {
        scheduler.addJobWithMiddle(ShareJob("QueryCustomPanCodeJob") {
            receiver.simpleSend("/pmall/share/", ShareLinkApi::class.java) { it.panCode(pType, id, rawShare) }
                    .invoke { it.panCode }
        })
    }

    override fun queryShareObtainFreelyInfo(context: Context, receiver: ResultReceiver?, pid: String) {
        scheduler.addJobWithMiddle(ShareJob("QueryShareObtainFreelyInfoJob") {
            receiver.simpleSend("/pmall/share/", ShareLinkApi::class.java) { it.obtainFreely(pid) }.invoke { it.info }
        })
    }

    override fun onHandle(context: Context, intent: Intent) {
        // Read once for all actions, and it may be null.
        val receiver: ResultReceiver? = intent.getParcelableExtra("android.os.ResultReceiver_receiver")
        // An action that matches none of the three constants is ignored.
        when (intent.action) {
            // A missing pid drops the request, while skuId stays optional.
            ACTION_QUERY_SHARE_LINK -> intent.getStringExtra("java.lang.String_pid")?.let {
                queryShareLink(context, receiver, it, intent.getStringExtra("java.lang.String_skuId"))
            }
            ACTION_QUERY_CUSTOM_PAN_CODE -> {
                val id = intent.getStringExtra("java.lang.String_id")
                val raw = intent.getStringExtra("java.lang.String_rawShare")
                // id and rawShare are both required, and pType falls back to 0 when absent.
                if (id != null && raw != null) {
                    queryCustomPanCode(context, receiver, intent.getIntExtra("int_pType", 0), id, raw)
                }
            }
            ACTION_QUERY_SHARE_OBTAIN_FREELY_INFO -> intent.getStringExtra("java.lang.String_pid")?.let {
                queryShareObtainFreelyInfo(context, receiver, it)
            }
        }
    }

    companion object {
        /**
         * ShareManager sets these same constants as the intent action, so the two sides always
         * agree.
         */
        const val ACTION_QUERY_SHARE_LINK = "com.baidu.netdisk.tradeplatform.share.ACTION_QUERY_SHARE_LINK"
        const val ACTION_QUERY_CUSTOM_PAN_CODE = "com.baidu.netdisk.tradeplatform.share.ACTION_QUERY_CUSTOM_PAN_CODE"
        const val ACTION_QUERY_SHARE_OBTAIN_FREELY_INFO =
                "com.baidu.netdisk.tradeplatform.share.ACTION_QUERY_SHARE_OBTAIN_FREELY_INFO"
    }
}
