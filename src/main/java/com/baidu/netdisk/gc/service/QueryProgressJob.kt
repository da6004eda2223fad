/*
 * Asks the server for the progress of a deletion task, retrying on failure, and reports the answer
 * to the ResultReceiver. A successful reply first updates GarbageTaskRegistry with file count,
 * size and progress, then sends code 1. A failed or missing reply clears the task from the
 * registry and sends code 2 with an empty bundle.
 */
package com.baidu.netdisk.gc.service

import android.os.Bundle
import android.os.ResultReceiver

import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.gc.GarbageTaskRegistry
import com.baidu.netdisk.gc.io.GarbageCleanApi
import com.baidu.netdisk.gc.io.parser.model.QueryProgressResponse
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.Tag

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

import org.json.JSONException

/**
 * 查询删除进度
 */
@Tag("QueryProgressJob")
class QueryProgressJob(private val receiver: ResultReceiver?,
                       private val bduss: String,
                       private val uid: String,
                       private val type: String,
                       private val option: String,
                       private val taskId: String) : BaseJob2("QueryProgressJob") {


    override fun performExecute() {

        try {
            // Without a receiver the job returns before any request is made, leaving the registry
            // untouched.
            receiver ?: return
            //错误重试
            var i = 0
            var response: QueryProgressResponse? = requestProgress()
            // Retries immediately, with no delay, while the response is null or its errno is not
            // 0. That is one first request plus up to six retries (i from 0 to 5), so seven
            // requests at most.
            while (i <= 5 && response?.errno != 0) {
                response = requestProgress()
                i++
            }
            // Reached only when the last attempt returned null.
            response ?: let {
                GarbageTaskRegistry.instance.clearTask(type)
                receiver.send(2, Bundle.EMPTY)
                return
            }

            //errno 为0时标识查询进度成功
            if (response.errno == 0) {
                GarbageTaskRegistry.instance.updateTask(
                        type = type,
                        deleteCount = response.queryInfo?.totalFileNum ?: 0,
                        deleteSize = response.queryInfo?.totalSize ?: 0,
                        progress = response.progress)

                // success
                receiver.send(1, Bundle {
                    "com.baidu.netdisk.RESULT" minus response.progress
                    // The query info is added only when present, so a receiver may get the
                    // progress alone.
                    if (response.queryInfo != null) "com.baidu.netdisk.RESULT_SUCCESS" minus response.queryInfo
                })
            } else {
                GarbageTaskRegistry.instance.clearTask(type)
                receiver.send(2, Bundle.EMPTY)
            }
        } catch (e: RemoteException) {
            // A RemoteException or IOException from any attempt ends the retries at once and,
            // unlike the failure branches, leaves the task in the registry.
            BaseServiceHelper.sendRemoteError(e, receiver)
        } catch (e: IOException) {
            BaseServiceHelper.sendNetworkError(e, receiver)
        }
    }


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
}
