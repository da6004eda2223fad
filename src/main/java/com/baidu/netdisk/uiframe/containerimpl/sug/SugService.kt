/*
 * Handles suggestion intents by their action. A request first removes any job named RequestSugJob
 * and then schedules a new SugJob. A cancel only removes that job. Removal depends on this name
 * matching the one SugJob passes to its base class.
 */
package com.baidu.netdisk.uiframe.containerimpl.sug

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.base.service.BaseScheduledService
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d

/**
 * @description 请求 Suggestions 相关操作的 Service
 */
@Tag("SugService")
class SugService(scheduler: JobScheduler2?) : BaseScheduledService(scheduler) {

    companion object {
        /**
         * SugJob reads the query text from this intent extra key, and RESULT is the bundle key it
         * uses for the response.
         */
        const val EXTRA_INPUT_TEXT = "com.baidu.netdisk.EXTRA_INPUT_TEXT"
        const val RESULT = "com.baidu.netdisk.RESULT"
        /**
         * 请求 Sug
         */
        const val ACTION_REQUEST_SUG = "com.baidu.netdisk.ACTION_REQUEST_SUG"

        /**
         * 取消请求 Sug
         */
        const val ACTION_CANCEL_REQUEST_SUG = "com.baidu.netdisk.ACTION_CANCEL_REQUEST_SUG"
    }

    override fun handleAction(intent: Intent?,
                              bduss: String?,
                              uid: String?,
                              action: String?,
                              receiver: ResultReceiver?,
                              context: Context?) {
        if (TextUtils.isEmpty(action)) {
            return
        }

        when(action) {
            ACTION_REQUEST_SUG -> {
                // Removing first keeps a single job under this name, so an older pending query is
                // dropped before the new one is scheduled.
                mScheduler.remove("RequestSugJob")
                mScheduler.schedule(SugJob(context, intent, receiver, bduss, uid))
            }
            ACTION_CANCEL_REQUEST_SUG -> mScheduler.remove("RequestSugJob")
            else -> d("do not handler action")
        }
    }
}
