/*
 * Asks the garbage-clean API to scan files and reports the outcome to an optional ResultReceiver.
 * performExecute calls requestScan, which sends the constructor's type, path, isCancel and taskId.
 * Code 1 carries the response's task id under "com.baidu.netdisk.RESULT". Code 2 with an empty
 * bundle covers both a nonzero errno and a null response. Remote and I/O errors are not caught in
 * requestScan, so they reach performExecute and go to BaseServiceHelper.
 */
package com.baidu.netdisk.gc.service

import android.os.ResultReceiver
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.gc.io.GarbageCleanApi
import com.baidu.netdisk.gc.io.parser.model.ScanGarbageFileResponse
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

@Tag("ScanGarbageFileJob")
class ScanGarbageFileJob(
        private val receiver: ResultReceiver?,
        private val bduss: String,
        private val uid: String,
        private val type: String,
        private val path: String?,
        private val isCancel: Boolean,
        private val taskId: String?
) : BaseJob2("ScanGarbageFileJob") {

    override fun performExecute() {
        try {
            // With no receiver the job returns before any request is made, so nothing is sent and
            // no error is reported.
            receiver ?: return

            val result = requestScan()
            // A null response makes result?.errno null, which is not 0, so it takes the code 2
            // branch just like a nonzero errno.
            if (result?.errno == 0) {
                receiver.send(1, Bundle { "com.baidu.netdisk.RESULT" - result.taskId })
            } else {
                receiver.send(2, android.os.Bundle.EMPTY)
            }
        } catch (e: RemoteException) {
            BaseServiceHelper.sendRemoteError(e, receiver)
        } catch (e: IOException) {
            BaseServiceHelper.sendNetworkError(e, receiver)
        }
    }

    // Security and parsing failures are swallowed and yield a null response.
    private fun requestScan(): ScanGarbageFileResponse? {
        var response: ScanGarbageFileResponse? = null
        try {
            // A new GarbageCleanApi is built with bduss and uid on every call.
            response = GarbageCleanApi(bduss, uid).scanGarbageFiles(type, path, isCancel, taskId)
        } catch (e: KeyManagementException) {
        } catch (e: UnrecoverableKeyException) {
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: KeyStoreException) {
        } catch (e: JSONException) {
        }
        return response
    }
}
