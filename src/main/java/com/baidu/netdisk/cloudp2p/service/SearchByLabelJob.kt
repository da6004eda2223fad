/*
 * Turns label search on or off on the server using the string from the intent. After errno 0 it
 * records the choice as a local boolean and commits it, then sends code 1. Any caught exception is
 * only logged, so a null response or non-zero errno sends code 2 and leaves the local flag
 * unchanged.
 */
package com.baidu.netdisk.cloudp2p.service

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.os.ResultReceiver
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi
import com.baidu.netdisk.cloudp2p.network.model.CloudP2PResponse
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.statistics.BaseReportJob
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

/**
 * 开启或关闭标签搜索
 */
class SearchByLabelJob(
        private val context: Context,
        private val intent: Intent,
        private val mReceiver: ResultReceiver?,
        private val mBduss: String,
        private val mUid: String) : BaseReportJob("SearchByLableJob") {

    private var TAG: String = "SearchByLableJob"

    override fun performExecute() {
        super.performExecute()
        // This value is passed to the server unchanged and also decides the local flag below.
        val stringExtra = intent.getStringExtra(CloudP2PService.EXTRA_INFO)
        var response: CloudP2PResponse? = null
        // A caught exception leaves response null, which skips the preference write and reports
        // code 2.
        try {
            response = CloudP2PNetdiskApi(mBduss, mUid).searchByLabel(stringExtra)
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
        } catch (e: RemoteException) {
            Logger.e(TAG, e.message, e)
        }

        if (response != null && response.errno == 0) {

            // Only the exact string "on" stores true. Any other value, such as "ON" or "off",
            // stores false.
            if (stringExtra.equals("on")) {
                ConfigPreferences.getPreferences().putBoolean("key_personal_tag_can_searched", true)
            } else {
                ConfigPreferences.getPreferences().putBoolean("key_personal_tag_can_searched", false)
            }
            ConfigPreferences.getPreferences().commit()
            mReceiver?.send(1, null)
        } else {
            mReceiver?.send(2, null)
        }
    }

}
