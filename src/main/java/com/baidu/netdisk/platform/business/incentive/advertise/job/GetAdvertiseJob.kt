/*
 * Background job that fetches the ad list, keeps the first ad and reports the outcome to an
 * optional ResultReceiver. performExecute builds a local execute lambda that runs the request and
 * maps each outcome to one receiver callback.
 */
package com.baidu.netdisk.platform.business.incentive.advertise.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.business.incentive.advertise.job.result.AdListResponse
import com.baidu.netdisk.platform.extension.emptyResult
import com.baidu.netdisk.platform.extension.networkWrong
import com.baidu.netdisk.platform.extension.serverWrong
import com.baidu.netdisk.platform.extension.success
import com.baidu.netdisk.platform.extension.wrong
import java.io.IOException

@Tag("GetAdvertiseJob")
class GetAdvertiseJob(private val context: Context, private val receiver: ResultReceiver?,
                      private val sid: Int, private val appSid: String?, private val tu: String?)
    : BaseJob("GetAdvertiseJob") {
    override fun performExecute() {
        "Job performExecute".d()
        val receiver = this.receiver
        // 请求广告列表，由 client 从结果中取出回传给 receiver 的数据
        val execute: ((AdListResponse) -> Any?) -> Unit? = { client ->
            try {
                val response = adParamFunction(context, sid, appSid, tu).d()
                // A null response falls to receiver.wrong(), called without a null check, so wrong
                // must accept a nullable ResultReceiver.
                response?.run {
                    // A non-zero errno is reported as a server error with that code; with errno 0,
                    // a non-null client value goes to success and a null one to emptyResult.
                    if (errno != 0) receiver?.serverWrong(errno.w())
                    else client(this)?.let { receiver?.success(it) } ?: receiver?.emptyResult()
                } ?: receiver.wrong()
            } catch (e: Exception) {
                // Any exception from the request or the callbacks is logged via e(); an
                // IOException becomes a network failure, anything else a general failure.
                if (e.e() is IOException) receiver?.networkWrong() else receiver?.wrong()
            }
        }
        // advertiseFunction yields null for an empty or missing list, which ends in emptyResult.
        execute { advertiseFunction(it) }
    }
}
