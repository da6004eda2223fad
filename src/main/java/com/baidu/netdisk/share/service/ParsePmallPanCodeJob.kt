package com.baidu.netdisk.share.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.share.io.DecodePmallPanCodeApi
import com.baidu.netdisk.share.io.model.DecodePmallPanCodeResponse
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

class ParsePmallPanCodeJob(private val mContext: Context,
                           private val mIntent: Intent,
                           private val mReceiver: ResultReceiver?,
                           private val mBduss: String,
                           private val mUid: String) : BaseJob2(TAG) {
    companion object {
        private val TAG = "ParsePmallPanCodeJob"
    }

    override fun performExecute() {
        val panCode = mIntent.getStringExtra("com.baidu.netdisk.EXTRA_PMALL_PAN_CODE")

        try {
            val panCodeObj = decodePanCode(panCode)
            if (panCodeObj == null) {
                mReceiver?.send(2, Bundle.EMPTY)
                return
            }
            val bundle = Bundle()
            bundle.putString("com.baidu.netdisk.share.extra.DECODED_PAN_CODE", panCodeObj.mData?.pData)
            mReceiver?.send(1, bundle)
        } catch (e: RemoteException) {
            // 运行时错误处理
            BaseServiceHelper.sendRemoteError(e, mReceiver)
        }
    }

    private fun decodePanCode(panCode: String): DecodePmallPanCodeResponse? {
        val api = DecodePmallPanCodeApi(mBduss, mUid)
        try {
            return api.decode(panCode)
        } catch (e: KeyManagementException) {
            Logger.e(TAG, e.message, e)
        } catch (e: UnrecoverableKeyException) {
            Logger.e(TAG, e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            Logger.e(TAG, e.message, e)
        } catch (e: KeyStoreException) {
            Logger.e(TAG, e.message, e)
        } catch (e: JSONException) {
            Logger.e(TAG, e.message, e)
        } catch (e: IOException) {
            Logger.e(TAG, e.message, e)
        }
        return null
    }

}
