/*
 * Submits one deletion request for the given garbage items of a task and type, then reports the
 * outcome to the ResultReceiver. A success sends code 1 with the delete status and the server's
 * delete task id; anything else sends code 2 with the errno. The request helper turns key-store
 * and JSON failures into a null response, which then takes the error path.
 */
package com.baidu.netdisk.gc.service

import android.os.ResultReceiver
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.gc.io.GarbageCleanApi
import com.baidu.netdisk.gc.io.parser.model.DeleteGarbageFilesResponse
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kotlin.extension.Bundle

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

import org.json.JSONException

/**
 * Job 删除垃圾文件列表
 */
class DeleteGarbageFilesJob(
        private val bduss: String,
        private val uid: String,
        private val type: String,
        private val taskId: String,
        private val deleteItems: List<GarbageFileItem>,
        private val receiver: ResultReceiver?) : BaseJob2("DeleteGarbageFilesJob") {

    override fun performExecute() {
        // RemoteException and IOException escape the request helper. Each is forwarded to the
        // receiver as a remote or network error and ends the job.
        val response = try {
            requestDeleteGarbageFiles()
        } catch (e: RemoteException) {
            BaseServiceHelper.sendRemoteError(e, receiver)
            return
        } catch (e: IOException) {
            BaseServiceHelper.sendNetworkError(e, receiver)
            return
        }

        // Without a receiver the request is still made, but its result is discarded.
        receiver?.let {
            // A null response maps to -1 and fails the check; the error bundle then carries
            // response?.errno, which is null in that case.
            val errno = response?.errno ?: -1
            // An errno of 0 with a missing status also takes the error branch, which reports errno
            // 0.
            if (errno == 0 && response?.status != null) {
                //errno为0标识删除任务提交成功
                it.send(1, Bundle {
                    "com.baidu.netdisk.gc.service.DELETE_STATUS" minus response.status
                    "com.baidu.netdisk.gc.TASK_ID" minus response.deleteTaskId
                })
            } else {
                //error message
                it.send(2, Bundle {
                    "com.baidu.netdisk.ERROR" minus response?.errno
                })
            }
        }
    }


    /**
     * Remote and I/O exceptions pass through to performExecute; only key-store, SSL setup and JSON
     * failures become null.
     */
    private fun requestDeleteGarbageFiles(): DeleteGarbageFilesResponse? {
        return try {
            val api = GarbageCleanApi(bduss = bduss, uid = uid)
            api.deleteGarbageFiles(type, taskId, deleteItems)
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
}
