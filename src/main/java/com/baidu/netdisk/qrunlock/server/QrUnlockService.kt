/*
 * Receives the intents built by QrUnlockApi and turns each into a background job on the injected
 * JobScheduler2. It reads the receiver, uid, bduss and uuid extras, then branches on the intent
 * action. The query action schedules a QueryLockStatusJob, and the report action also reads the
 * status extra and schedules a ReportUnlockJob. The two action strings live in the companion
 * object, so the sender and this dispatcher compare the same values.
 */
package com.baidu.netdisk.qrunlock.server

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.base.service.ISchedulerService
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2
import com.baidu.netdisk.qrunlock.server.job.QueryLockStatusJob
import com.baidu.netdisk.qrunlock.server.job.ReportUnlockJob

class QrUnlockService(private val mScheduler: JobScheduler2) : ISchedulerService {

    override fun onHandleIntent(intent: Intent?, context: Context?) {
        // A null intent is logged and dropped, so no job runs and the receiver never hears back.
        if (null == intent) {
            Logger2.d("qr_unlock_tag", "ERROR : onHandleIntent -> intent == null")
            return
        }
        val receiver: ResultReceiver? = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER")
        val uid = intent.getStringExtra("com.baidu.netdisk.extra.UID")
        val bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS")
        val uuid = intent.getStringExtra("uuid")
        val action = intent.action
        // An action that matches neither string falls through both branches and schedules nothing.
        if (action == queryAction) {
            Logger2.d("qr_unlock_tag", "命中 QUERY_LOCK_STATUS")
            mScheduler.schedule(QueryLockStatusJob(receiver, bduss, uid, uuid))
        } else if (action == reportUnlockAction) {
            Logger2.d("qr_unlock_tag", "命中 REPORT_UNLOCK")
            val status = intent.getStringExtra("status")
            mScheduler.schedule(ReportUnlockJob(receiver, bduss, uid, uuid, status))
        }
    }

    companion object {

        /**
         * Read through the getters below by QrUnlockApi when it sets the intent action.
         */
        private var queryAction = "query_lock_status"
        private var reportUnlockAction = "report_unlock"

        fun getQueryAction(): String{
            return queryAction
        }

        fun getReportUnlockAction(): String{
            return reportUnlockAction
        }
    }
}
