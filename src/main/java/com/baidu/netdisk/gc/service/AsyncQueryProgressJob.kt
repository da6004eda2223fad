/*
 * Polls the server every three seconds for the progress of one type's garbage-deletion task until
 * it finishes, fails or is removed from GarbageTaskRegistry. Each poll writes the reported file
 * count, size and progress into the registry. The registry entry therefore serves both as shared
 * progress store and as the cancellation flag checked around each poll. The outcome goes out as a
 * local broadcast, and remote or network errors also reach the ResultReceiver.
 */
package com.baidu.netdisk.gc.service

import android.content.Intent
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.content.LocalBroadcastManager

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.gc.GarbageTaskRegistry
import com.baidu.netdisk.gc.io.GarbageCleanApi
import com.baidu.netdisk.gc.io.parser.model.QueryProgressResponse
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.invoke

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

import org.json.JSONException

/**
 * 异步查询删除操作进度任务
 */
@Tag("AsyncQueryProgressJob")
class AsyncQueryProgressJob(
        private val receiver: ResultReceiver?,
        private val bduss: String,
        private val uid: String,
        private val type: String,
        private val option: String,
        private val taskId: String) : BaseJob2("AsyncQueryProgressJob") {

    override fun performExecute() {

        try {
            do {
                // requestProgress does not catch RemoteException or IOException, so these leave
                // the loop through the outer catch blocks.
                val responseBody = requestProgress()

                //任务已取消时结束轮询
                if (!GarbageTaskRegistry.instance.hasTask(type)) {
                    "后台任务取消".d()
                    // Returning here skips every broadcast and the final log, so a cancelled task
                    // emits neither success nor failure.
                    return
                }

                // Missing fields, or a wholly null response, are stored as 0. This update runs
                // before the failure branch below clears the task.
                GarbageTaskRegistry.instance.updateTask(
                        type = type,
                        deleteCount = responseBody?.queryInfo?.totalFileNum ?: 0,
                        deleteSize = responseBody?.queryInfo?.totalSize ?: 0,
                        progress = responseBody?.progress ?: 0)

                // Completion needs errno 0 and progress exactly 100. For example, errno 0 with
                // progress 40 falls through to the sleep branch and is polled again.
                if (responseBody?.errno == 0 && (responseBody.progress.d(message = "progress")).toInt() == 100) {
                    val data = responseBody
                    //success
                    broadcastTaskStatus(data, "success")
                    "查询进度完成".d()
                    GarbageTaskRegistry.instance.updateTask(
                            type = type,
                            deleteCount = responseBody.queryInfo?.totalFileNum ?: 0,
                            deleteSize = responseBody.queryInfo?.totalSize ?: 0,
                            progress = responseBody.progress)
                    break
                } else if (responseBody?.errno != 0) {
                    //fail
                    broadcastTaskStatus(null, "failed")
                    "查询进度失败".d()
                    // Also reached for a null response, whose errno reads as null and therefore
                    // differs from 0.
                    GarbageTaskRegistry.instance.clearTask(type)
                    break
                } else {
                    // After waiting 3000 ms the loop condition re-checks the registry, so a task
                    // cleared during the sleep stops polling.
                    SystemClock.sleep(3000)
                }
            } while (GarbageTaskRegistry.instance.hasTask(type))

            "后台任务结束".d()
        } catch (e: RemoteException) {
            // A remote or network error ends polling, is broadcast as a failure and clears the
            // task. The receiver also hears about it.
            broadcastTaskStatus(null, "failed")
            GarbageTaskRegistry.instance.clearTask(type)
            BaseServiceHelper.sendRemoteError(e, receiver)
        } catch (e: IOException) {
            broadcastTaskStatus(null, "failed")
            GarbageTaskRegistry.instance.clearTask(type)
            BaseServiceHelper.sendNetworkError(e, receiver)
        }
    }

    /**
     * Creates a new GarbageCleanApi from the stored credentials on each poll and turns key-store,
     * SSL setup and JSON parse failures into null.
     */
    private fun requestProgress(): QueryProgressResponse? {
        return try {
            val api = GarbageCleanApi(bduss = bduss, uid = uid)
            api.queryProgress(type, option, taskId)
        } catch (e: KeyManagementException) {
            null
        } catch (e: UnrecoverableKeyException) {
            null
        } catch (e: NoSuchAlgorithmException) {
            null
        } catch (e: KeyStoreException) {
            null
        } catch (e: JSONException) {
            null
        }
    }

    private fun broadcastTaskStatus(response: QueryProgressResponse?, status: String) {
        // Size and count fall back to 0 without a response, which holds for every failed status
        // since those calls pass null.
        val intent = Intent("com.baidu.netdisk.ACTION_GARBAGE_FILE_QUERY").invoke {
            "extra_garbage_file_task_id" minus taskId
            "extra_garbage_file_task_status" minus status
            "extra_garbage_file_task_type" minus type
            "extra_garbage_file_task_file_size" minus (response?.queryInfo?.totalSize ?: 0)
            "extra_garbage_file_task_file_count" minus (response?.queryInfo?.totalFileNum ?: 0)
        }
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent)
    }
}
