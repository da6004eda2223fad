package com.baidu.netdisk.statistics.activation

import android.content.Context
import android.text.TextUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kernel.util.crypto.RsaUtils
import com.baidu.netdisk.statistics.BaseReportJob
import org.json.JSONException
import java.io.IOException
import java.net.URLEncoder
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

class ReportEncodedImeiJob(private val context: Context, private val bduss: String?, private val mUid: String?) : BaseReportJob(TAG) {

    override fun performExecute() {
        val encodedImei: String? = null
        if (TextUtils.isEmpty(encodedImei)) {
            return
        }

        Logger.d(TAG, "IMEI: $encodedImei")

        val rsaPB = RsaUtils.encrypt(encodedImei, "" +
                "" +
                "" +
                "")

        if (TextUtils.isEmpty(rsaPB)) {
            return
        }

        Logger.d(TAG, "encodedStr: $rsaPB")

        val rsaPBEncoded = URLEncoder.encode(rsaPB, "UTF-8")

        try {
            ReportImeiApi(bduss, mUid).reportImei(rsaPBEncoded)
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    companion object {

        private val TAG = "ReportEncodedImeiJob"
    }

}
