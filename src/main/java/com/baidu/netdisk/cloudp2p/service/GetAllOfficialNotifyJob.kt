/*
 * Fetches the server's official-account notification settings and mirrors them into local chat
 * storage. fetchOfficialNotify makes the network call and turns the listed key and JSON exceptions
 * into a null result. performExecute then builds one insert per non-null entry of the closed and
 * open lists and applies them all in a single batch. Afterwards it reports 1 to the receiver only
 * for a non-null response with errno 0, and 2 otherwise.
 */
package com.baidu.netdisk.cloudp2p.service

import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi
import com.baidu.netdisk.cloudp2p.network.model.GetOfficialNotifyResponse
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract
import com.baidu.netdisk.kernel.architecture.debug.Logger
import org.json.JSONException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

/**
 * 获取所有官方通知开关并写入本地
 */
class GetAllOfficialNotifyJob(private var mContext: Context, private var intent: Intent?,
                              private var mReceiver: ResultReceiver?, private var mBduss: String, private var uid: String)
    : CloudP2PJob("GetAllOfficialNotifyJob", mContext, intent, mReceiver, mBduss, uid) {

    private val TAG = "GetAllOfficialNotifyJob"

    override fun performExecute() {
        super.performExecute()

        val getOfficialNotifyResponse = fetchOfficialNotify()

        // A null response skips the local write entirely. A response with a non-zero errno still
        // has its lists written, because this branch checks only for null.
        if (getOfficialNotifyResponse != null) {
            val operations = ArrayList<ContentProviderOperation>()
            val closeList =getOfficialNotifyResponse.mCloseList
            // Each list may be null independently. A null list adds no operations, so applyBatch
            // can receive an empty list.
            if (closeList != null) {
                 closeList.filter { it != null}.forEach {
                    val uk = it!!.toLong()
                    // Each insert targets the per-uk URI built with the job's bduss and carries
                    // the uk plus an is_ignore_notify flag. The flag's value depends on which list
                    // the entry came from.
                    operations.add(ContentProviderOperation.newInsert(CloudP2PContract.ChatMessagesContract.buildUri(uk, bduss))
                            .withValue("uk", uk)
                            .withValue("is_ignore_notify", 0)
                            .build())
                }
            }
            val openList = getOfficialNotifyResponse.mOpenList
            if (openList != null) {
                openList.filter { it != null}.forEach {
                    val uk = it!!.toLong()
                    operations.add(ContentProviderOperation.newInsert(CloudP2PContract.ChatMessagesContract.buildUri(uk, bduss))
                            .withValue("uk", uk)
                            .withValue("is_ignore_notify", 1)
                            .build())
                }
            }
            // All inserts from both lists go into one applyBatch call rather than one call per uk.
            applyBatch(mContext, operations)
        }

        if (receiver != null) {
            // Success needs both a response and errno 0. For example, a response with errno 2
            // still writes its lists above but sends code 2 here.
            if (getOfficialNotifyResponse != null && getOfficialNotifyResponse!!.errno === 0) {
                receiver!!.send(1, Bundle.EMPTY)
            } else {
                receiver!!.send(2, Bundle.EMPTY)
            }
        }
    }

    /**
     * Returns the parsed response, or null when one of the five caught exceptions occurs; each is
     * logged first. Any other exception type is not caught here and propagates to performExecute.
     */
    fun fetchOfficialNotify(): GetOfficialNotifyResponse? {
        var getOfficialNotifyResponse: GetOfficialNotifyResponse? = null
        try {
            val netSnapServer = CloudP2PNetdiskApi(bduss, uid)
            getOfficialNotifyResponse = netSnapServer!!.getOfficialNotify()
        } catch (e: KeyManagementException) {
            Logger.e(TAG, "getGroupInfoResponse api lead to KeyManagementException", e)
            return null
        } catch (e: UnrecoverableKeyException) {
            Logger.e(TAG, "getGroupInfoResponse api lead to UnrecoverableKeyException", e)
            return null
        } catch (e: NoSuchAlgorithmException) {
            Logger.e(TAG, "getGroupInfoResponse api lead to NoSuchAlgorithmException", e)
            return null
        } catch (e: KeyStoreException) {
            Logger.e(TAG, "getGroupInfoResponse api lead to KeyStoreException", e)
            return null
        } catch (e: JSONException) {
            Logger.e(TAG, "getGroupInfoResponse api ead to JSONException", e)
            return null
        }

        return getOfficialNotifyResponse
    }
}
