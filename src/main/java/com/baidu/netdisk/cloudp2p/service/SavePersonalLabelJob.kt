/*
 * Sends the personal label setting from the intent to the server for the given uk, then records it
 * locally. Exceptions from the call are logged and leave the response null, which reports code 2.
 * On errno 0 a non-empty setting marks the guide as done and updates the guide conversation. The
 * setting is then stored in ConfigPreferences and committed before code 1 is sent.
 */
package com.baidu.netdisk.cloudp2p.service

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi
import com.baidu.netdisk.cloudp2p.network.model.CloudP2PResponse
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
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
 * 保存个人标签设置
 */
class SavePersonalLabelJob(
        private val context: Context,
        private val intent: Intent,
        private val mReceiver: ResultReceiver?,
        private val mBduss: String,
        private val mUid: String) : BaseReportJob("SavePersonalLableJob") {

    private var TAG: String = "SavePersonalLableJob"

    override fun performExecute() {
        super.performExecute()
        // Target uk or group id, defaulting to -1 when the extra is absent.
        val longExtra = intent.getLongExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_TO_UK_OR_GID", -1)
        // The label setting string is sent to the server as is and stored locally unchanged on
        // success.
        val stringExtra = intent.getStringExtra(CloudP2PService.EXTRA_INFO)
        var response: CloudP2PResponse? = null
        // Any caught exception is only logged, so response stays null and code 2 is sent below.
        try {
            response = CloudP2PNetdiskApi(mBduss, mUid).savePersonalLabel(longExtra, stringExtra)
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
            // Only a non-empty setting counts as having finished the guide. Saving an empty string
            // still stores it below but leaves the guide flag and the conversation untouched.
            if (!TextUtils.isEmpty(stringExtra)) {
                ConfigPreferences.getPreferences().putBoolean("key_personal_tag_has_guide", true)
                CloudP2PProviderHelper(AccountUtils.getInstance().bduss).updateGuideConversation(
                        context, false,
                        23)
            }
            // This is stored whether or not it is empty, replacing whatever an earlier fetch had
            // written under this key.
            ConfigPreferences.getPreferences().putString("key_personal_tag_config", stringExtra)
            ConfigPreferences.getPreferences().commit()
            // Success sends code 1 with a null bundle, so the caller gets no response data back.
            mReceiver?.send(1, null)
        } else {
            mReceiver?.send(2, null)
        }

    }

}
