/*
 * Background job that requests a privilege card for product pid with a source tag, following the
 * same simpleSend pattern as the category job but against the order path; its response callback
 * only logs.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.bralatec.library.objectpersistence.utils.DebugLog

@Tag("ObtainPrivilegeCardJob")
class ObtainPrivilegeCardJob(private val context: Context, private val pid: String, private val source: String, private val receiver: ResultReceiver?) : BaseJob("ObtainPrivilegeCardJob") {

    override fun performExecute() {
        simpleSend(receiver, "/pmall/order/", FeedCategoryApi::class.java) {
            // pid and source are forwarded as given, with no checks in this job, so empty or
            // unexpected strings are passed on unchanged.
            it.obtainPrivilegeCard(pid, source)
        }.invoke { response ->
            DebugLog.log(response)
        }

    }
}
