/*
 * Loads the personal label settings for the uk given in the intent and reports the result. The
 * network call's listed exceptions are only logged, which leaves the response null and leads to
 * code 2. On errno 0 the job writes the tag list and searchable flag to ConfigPreferences, but
 * only when the target uk is the signed-in account's own. It may then update the guide
 * conversation, and finally sends the response back in a bundle with code 1.
 */
package com.baidu.netdisk.cloudp2p.service

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi
import com.baidu.netdisk.cloudp2p.network.model.GetPersonalLabelResponse
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.kernel.util.CollectionUtils
import com.baidu.netdisk.statistics.BaseReportJob
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

/**
 * 获取个人标签设置
 */
class GetPersonalLabelJob(
        private val context: Context,
        private val intent: Intent,
        private val mReceiver: ResultReceiver?,
        private val mBduss: String,
        private val mUid: String) : BaseReportJob("GetPersonalLabelJob") {

    private var TAG: String = "GetPersonalLabelJob"

    // 标签可被搜索时返回的状态值
    private var searchableStatus = 0

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        super.performExecute()
        Logger.d(TAG,"performExecute GetPersonalLabelJob")

        // Reads the target uk or group id from the intent, defaulting to -1 when the extra is
        // absent. The same value goes to the server and is compared with the account's uk below.
        val longExtra = intent.getLongExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_TO_UK_OR_GID", -1)
        var response: GetPersonalLabelResponse? = null
        // Every caught exception is only logged, so response stays null and the else branch sends
        // code 2.
        try {
            response = CloudP2PNetdiskApi(mBduss, mUid).getPersonalLabel(longExtra)
            Logger.d(TAG,"GetPersonalLabel response ${response?.toString()}" )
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
            // Preferences change only when the label owner is the current account. Fetching
            // another user's labels still returns the result but touches no local settings.
            if (longExtra == AccountUtils.getInstance().getUk()) {
                // A non-empty tag list is stored as its JSON array text and marks the guide as
                // done. An empty or missing list stores "[]" and leaves the guide flag unchanged.
                if (!CollectionUtils.isEmpty(response.tagList)) {
                    val jsonArray = JSONArray(response.tagList)
                    ConfigPreferences.getPreferences().putString("key_personal_tag_config", jsonArray.toString())
                    ConfigPreferences.getPreferences().putBoolean("key_personal_tag_has_guide", true)
                } else {
                    ConfigPreferences.getPreferences().putString("key_personal_tag_config","[]")
                }
                // Searchable is true only when the server status equals searchableStatus, which is
                // 0. A status of 1, for example, stores false.
                ConfigPreferences.getPreferences().putBoolean("key_personal_tag_can_searched",
                        response.status == searchableStatus)
                ConfigPreferences.getPreferences().commit()
                //更新设置个人标签通知
                if (!ConfigPreferences.getPreferences().getBoolean("key_personal_tag_has_guide", false)) {
                    CloudP2PProviderHelper(AccountUtils.getInstance().bduss).updateGuideConversation(
                            context, CollectionUtils.isEmpty(response.tagList),
                            23)
                }
            }
            val bundle = Bundle()
            // The whole response is handed back as a parcelable under the result key along with
            // code 1.
            bundle.putParcelable("com.baidu.netdisk.RESULT", response)
            mReceiver?.send(1, bundle)
        } else {
            mReceiver?.send(2, null)
        }

    }


}
