/*
 * Runs one queued background request as a job. It reads the wrapped intent from the transient
 * extras, finds for each category the handler whose class simple name equals that category, and
 * passes it the intent. Handlers only queue work, so the job reports itself finished right away.
 */
package com.baidu.netdisk.tradeplatform.service

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.tradeplatform.manager.TradeBackgroundTaskManager

/**
 * 8.0 起后台请求以 job 运行（见 TradeBackgroundTaskManager）：取出 transient extras 里的
 * "raw_intent"，交给类别（category）与之同名的服务处理。服务只把请求排进自己的调度器，job 随即结束。
 */
@Tag("TradeJobService")
@TargetApi(Build.VERSION_CODES.O)
class TradeJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        // If the wrapped intent is missing, the job ends at once and handles nothing.
        val intent = params.transientExtras.getParcelable<Intent>("raw_intent") ?: return false
        // This may be null, in which case every category is logged as unhandled.
        val handlables = TradeBackgroundTaskManager.handlables
        intent.categories?.forEach { category ->
            val handlable = handlables?.firstOrNull { it.javaClass.simpleName == category }
            if (handlable == null) {
                w("no service handles ${intent.action} of $category")
            } else {
                handlable.onHandle(this, intent)
            }
        }
        // Returning false tells JobService that no work continues past this call. onStopJob's
        // false asks for no reschedule.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean = false
}
