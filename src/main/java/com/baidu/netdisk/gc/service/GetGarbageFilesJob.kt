/*
 * Fetches one page of garbage files for a task, starting at start with at most limit entries, and
 * reports it to the ResultReceiver. Success (code 1) carries whether more pages exist, the next
 * index to request and the list itself. Any other outcome sends code 2 with the errno, and remote
 * or network exceptions are forwarded as errors.
 */
package com.baidu.netdisk.gc.service

import android.os.ResultReceiver

import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.gc.io.GarbageCleanApi
import com.baidu.netdisk.gc.io.parser.model.BaseGarbageFilesResponse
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

@Tag("GetGarbageFilesJob")
class GetGarbageFilesJob(
        private val bduss: String,
        private val uid: String,
        private val type: String,
        private val taskId: String,
        private val start: Int,
        private val limit: Int,
        private val receiver: ResultReceiver?) : BaseJob2("GetGarbageFilesJob") {

    override fun performExecute() {

        try {
            // Both branches make the same request, so "dup" is handled exactly like every other
            // type.
            val response: BaseGarbageFilesResponse<Any>? = when (type) {
                "dup" -> {
                    requestGarbageFiles<Any>()
                }
                else -> requestGarbageFiles<Any>()
            }

            receiver?.let {
                // A null response counts as errno -1. Errno 0 without an info block also fails,
                // because hasMore and nextIndex are read from info.
                if ((response?.errno ?: -1) == 0 && response?.info != null) {
                    // success
                    it.send(1, Bundle {
                        "com.baidu.netdisk.gc.HAS_MORE" minus response.info.hasMore()
                        "com.baidu.netdisk.RESULT" minus response.info.nextIndex
                        "com.baidu.netdisk.gc.LIST_DATA" minus response.list
                    })
                } else {
                    //error message
                    it.send(2, Bundle {
                        "com.baidu.netdisk.ERROR" minus response?.errno
                    })

                }
            }
        } catch (e: RemoteException) {
            BaseServiceHelper.sendRemoteError(e, receiver)
        } catch (e: IOException) {
            BaseServiceHelper.sendNetworkError(e, receiver)
        }
    }

    /**
     * Returns null instead of throwing for key-store, SSL setup and JSON failures; remote and I/O
     * exceptions reach performExecute.
     */
    private fun <T> requestGarbageFiles(): BaseGarbageFilesResponse<T>? {
        return try {
            val api = GarbageCleanApi(bduss = bduss, uid = uid)
            api.listGarbageFiles(type, taskId, start, limit)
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
