/*
 * Runs one suggestion request in the background and reports the outcome through a ResultReceiver.
 * It sends code 1 with the response under SugService.RESULT on success. It sends code 2 with an
 * empty bundle when the input is empty or no response is obtained. Remote and IO failures go to
 * BaseServiceHelper's error senders. Key, encoding and JSON errors are swallowed and become a null
 * response. The job name RequestSugJob is what SugService uses to remove a job before scheduling a
 * new one.
 */
package com.baidu.netdisk.uiframe.containerimpl.sug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.statistics.BaseReportJob
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import org.json.JSONException

/**
 * @description 请求 Suggestions 的 Job
 */
internal class SugJob(context: Context?,
                      intent: Intent?,
                      receiver: ResultReceiver?,
                      bduss: String?,
                      uid: String?) : BaseReportJob("RequestSugJob") {

    private val context: Context?
    private val intent: Intent?
    private val receiver: ResultReceiver?
    private val bduss: String?
    private val uid: String?

    override fun performExecute() {

        // Without a receiver or an intent there is nothing to read or report to, so the job ends
        // with no callback.
        if (receiver == null || intent == null) {
            return
        }

        val inputText = intent.getStringExtra(SugService.EXTRA_INPUT_TEXT)

        if (TextUtils.isEmpty(inputText)) {
            receiver.send(2,
                    Bundle.EMPTY)
            return
        }

        try {
            val response = fetchSuggestions(inputText)
            if (response == null) {
                receiver.send(2,
                        Bundle.EMPTY)
                return
            }
            val bundle = Bundle()
            bundle.putSerializable(SugService.RESULT, response)
            // A cancelled job drops a successful result without sending anything, so a superseded
            // query does not reach the receiver.
            if (!isCancelled) {
                receiver.send(1, bundle)
            }
        } catch (e: RemoteException) {
            BaseServiceHelper.sendRemoteError(e, receiver)
        } catch (e: IOException) {
            BaseServiceHelper.sendNetworkError(e, receiver)
        }
    }

    private fun fetchSuggestions(inputText: String): SugResponse? {
        var response: SugResponse? = null
        // 这些异常被忽略，返回 null
        try {
            // Any exception not listed below, such as RemoteException or IOException, passes up to
            // performExecute.
            response = SugRequest(bduss, uid).requestSuggestions(inputText)
        } catch (e: KeyManagementException) {
        } catch (e: UnrecoverableKeyException) {
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: KeyStoreException) {
        } catch (e: UnsupportedEncodingException) {
        } catch (e: JSONException) {
        }
        return response
    }

    init {
        this.context = context
        this.bduss = bduss
        this.uid = uid
        this.intent = intent
        this.receiver = receiver
    }
}
