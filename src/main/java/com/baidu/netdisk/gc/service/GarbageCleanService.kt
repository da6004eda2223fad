/*
 * Routes incoming intents to garbage-clean jobs on the injected scheduler. onHandleIntent reads
 * the shared extras once: credentials, user id, task id, garbage type and result receiver. It then
 * picks a handler by the intent action, and each handler only builds a job and hands it to the
 * scheduler. Results travel back through the ResultReceiver given to each job, not through return
 * values. The two progress-query paths share scheduler state: each named progress job is queued at
 * most once, and a plain query displaces a pending async one.
 */
package com.baidu.netdisk.gc.service

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver

import com.baidu.netdisk.base.service.ISchedulerService
import com.baidu.netdisk.gc.IGarbageClean
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2

class GarbageCleanService(private val scheduler: JobScheduler2) : ISchedulerService, IGarbageClean {

    override fun onHandleIntent(intent: Intent?, context: Context) {
        // A null intent is dropped silently, so no job is queued and no receiver is notified.
        intent ?: return
        val bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS")
        val operation = intent.action
        val receiver: ResultReceiver? = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER")
        val uid = intent.getStringExtra("com.baidu.netdisk.extra.UID")
        val taskId = intent.getStringExtra("com.baidu.netdisk.gc.TASK_ID")
        val type = intent.getStringExtra("com.baidu.netdisk.gc.GARBAGE_TYPE")
        // Any action other than the four listed throws, so callers must set one of these exact
        // action strings.
        when (operation) {
            "com.baidu.netdisk.gc.service.SCAN_GARBAGE_FILE" -> {
                val path = intent.getStringExtra("com.baidu.netdisk.gc.service.SCAN_PATH")
                // The cancel flag is false whenever the extra is absent.
                val isCancelScan = intent.getBooleanExtra("com.baidu.netdisk.gc.service.IS_CANCEL_SCAN", false)
                scanGarbageFiles(context, receiver, bduss, uid, type, path, isCancelScan, taskId)
            }

            "com.baidu.netdisk.gc.service.QUERY_SCAN_STATUS" -> {
                val option = intent.getStringExtra("com.baidu.netdisk.gc.service.QUERY_OPTION")
                enqueueQueryProgress(context, receiver, bduss, uid, type, option, taskId)
            }

            "com.baidu.netdisk.gc.service.SYNC_QUERY_SCAN_STATUS" -> {
                val option = intent.getStringExtra("com.baidu.netdisk.gc.service.QUERY_OPTION")
                enqueueAsyncQueryProgress(context, receiver, bduss, uid, type, option, taskId)
            }

            "com.baidu.netdisk.gc.USER_GC_FILES_LIST" -> {
                // Missing paging extras default to 0, so an intent with neither START nor LIMIT
                // passes start=0 and limit=0 to GetGarbageFilesJob.
                val start = intent.getIntExtra("com.baidu.netdisk.gc.START", 0)
                val limit = intent.getIntExtra("com.baidu.netdisk.gc.LIMIT", 0)
                queryGarbageFiles(context, bduss, uid, type, taskId, start, limit, receiver)
            }

            else -> throw IllegalArgumentException("$operation unhandled")
        }
    }


    fun scanGarbageFiles(
        context: Context,
        receiver: ResultReceiver?,
        bduss: String,
        uid: String,
        type: String,
        path: String?,
        isCancelScan: Boolean,
        taskId: String?
    ) {
        scheduler.addJob(ScanGarbageFileJob(receiver, bduss, uid, type, path, isCancelScan, taskId))
    }

    fun enqueueQueryProgress(
        context: Context,
        receiver: ResultReceiver?,
        bduss: String,
        uid: String,
        type: String,
        option: String,
        taskId: String
    ) {
        // While the scheduler already holds a QueryProgressJob, a repeated request is ignored and
        // its receiver gets nothing from this call.
        if (scheduler.has("QueryProgressJob")) {
            return
        }
        // Removing a pending async query before adding the plain one keeps the two progress jobs
        // from both waiting in the scheduler through this path.
        scheduler.remove("AsyncQueryProgressJob")
        scheduler.addJob(QueryProgressJob(receiver, bduss, uid, type, option, taskId))
    }

    fun enqueueAsyncQueryProgress(
        context: Context,
        receiver: ResultReceiver?,
        bduss: String,
        uid: String,
        type: String,
        option: String,
        taskId: String
    ) {
        // Only its own job name is checked, and a pending QueryProgressJob is left in place, so
        // both can be queued together.
        if (scheduler.has("AsyncQueryProgressJob")) {
            return
        }
        scheduler.addJob(AsyncQueryProgressJob(receiver, bduss, uid, type, option, taskId))
    }


    fun queryGarbageFiles(
        context: Context,
        bduss: String,
        uid: String,
        type: String,
        taskId: String,
        start: Int,
        limit: Int,
        receiver: ResultReceiver?
    ) {
        scheduler.addJob(GetGarbageFilesJob(bduss, uid, type, taskId, start, limit, receiver))
    }

    override fun deleteFiles(
        context: Context,
        bduss: String,
        uid: String,
        type: String,
        taskId: String,
        deleteIds: List<GarbageFileItem>,
        receiver: ResultReceiver?
    ) {
        // Deletion is not deduplicated, so each call queues a new job with the given item list.
        scheduler.addJob(DeleteGarbageFilesJob(bduss, uid, type, taskId, deleteIds, receiver))
    }
}
