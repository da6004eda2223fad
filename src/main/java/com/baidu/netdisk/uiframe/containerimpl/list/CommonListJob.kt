/*
 * Runs in the background: reads a CommonRequestInfo from the intent, fetches the list with
 * ListRequestApi using the stored bduss and uid, and reports through the ResultReceiver. Code 1
 * carries the response under the RESULT key when errno is 0; code 2 covers every other outcome.
 * RemoteException and IOException go to BaseServiceHelper's error senders. requestCommonList
 * swallows security, encoding and JSON failures and returns null, which is reported as code 2 with
 * an empty bundle.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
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
 * CommonListService cancels and replaces jobs by the name "CommonListJob" given here.
 */
public class CommonListJob(context: Context?, intent: Intent?, receiver: ResultReceiver?, bduss: String?, uid: String?) : BaseReportJob("CommonListJob") {

    private val intent = intent
    private val context = context
    private val receiver = receiver
    private val bduss = bduss
    private val uid = uid

    override fun performExecute() {
        // With no receiver or no intent the job ends without reporting anything.
        val receiver = receiver ?: return
        val intent = intent ?: return
        val info = intent.getParcelableExtra<CommonRequestInfo>("com.baidu.netdisk.EXTRA_COMMON_LIST_URL")
        if (info == null) {
            receiver.send(2, Bundle.EMPTY)
            return
        }
        try {
            // A null fetch result is sent as code 2 with Bundle.EMPTY, so the caller finds no
            // RESULT key.
            val result = requestCommonList(info) ?: run {
                receiver.send(2, Bundle.EMPTY)
                return@performExecute
            }

            val resultData = Bundle()
            resultData.putSerializable("com.baidu.netdisk.RESULT", result)

            // A response with a nonzero errno is still attached, so the failure handler can read
            // it.
            if (result.errno == 0) {
                receiver.send(1, resultData)
            } else {
                receiver.send(2, resultData)
            }
        } catch (e: RemoteException) {
            BaseServiceHelper.sendRemoteError(e, receiver)
        } catch (e: IOException) {
            BaseServiceHelper.sendNetworkError(e, receiver)
        }
    }


    /**
     * Returns null when the fetch throws any of the six caught exceptions, and otherwise returns
     * whatever fetch returned.
     */
    private fun requestCommonList(cri: CommonRequestInfo) : CommonListResponse?{
        var result : CommonListResponse? = null

        try {
            result =  ListRequestApi(bduss, uid).fetch(cri)
        }catch (e : KeyManagementException){
        }catch (e : UnrecoverableKeyException){
        }catch (e : NoSuchAlgorithmException){
        }catch (e : KeyStoreException){
        }catch (e : UnsupportedEncodingException){
        }catch (e : JSONException){
        }
        return result
    }

    companion object
}
