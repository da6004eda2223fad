/*
 * Sets whether notifications from one official account are ignored. It accepts only an isIgnore
 * value of 0 or 1 from the intent. On errno 0 it writes the same value locally through
 * CloudP2PProviderHelper and sends 1; any other response sends 2. A RemoteException sends 2, and
 * an IOException is passed to CloudP2PGroupService.sendNetworkError.
 */
package com.baidu.netdisk.cloudp2p.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.os.ResultReceiver
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.network.api.CloudP2PNetdiskApi
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.statistics.BaseReportJob
import java.io.IOException

/**
 * 官方通知开关
 */
class SetOfficialNotifyJob(private var context: Context, private var intent: Intent,
                           private var receiver: ResultReceiver, private var bduss: String, private var uid: String)
    : BaseReportJob("SetOfficialNotifyJob") {
    private val TAG = "SetOfficialNotifyJob"

    override fun performExecute() {
        super.performExecute()
        // The uk defaults to 0 and isIgnore defaults to 0 when their extras are absent.
        val uk = intent.getLongExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK",0)
        val isIgnore = intent.getIntExtra(CloudP2PService.EXTRA_INFO,0)
        // Values outside 0..1, for example 2, end the job without a network call and without any
        // message to the receiver.
        if (isIgnore >= 0 && 1 >= isIgnore) {
            // The try spans both the server call and the local update, so an exception from either
            // one reaches the catches below.
            try {
                val response = CloudP2PNetdiskApi(bduss, uid).setOfficialNotify(uk, isIgnore)
                // The local ignore setting changes only after the server confirms with errno 0, so
                // the two stay in step.
                if (response != null && response.errno == 0) {
                    // 更新设置项
                    CloudP2PProviderHelper(AccountUtils.getInstance().bduss).setIgnoreNotify(context, uk, isIgnore)
                }
                if (receiver == null) {
                    return
                }
                if (response != null && response.errno == 0) {
                    receiver.send(1, Bundle.EMPTY)
                } else {
                    receiver.send(2, Bundle.EMPTY)
                }
            } catch (e: RemoteException) {
                // A RemoteException is logged and reported to the receiver as a failure. An IOException
                // is forwarded to the receiver as a network error.
                Logger.w(TAG, "", e)
                receiver.send(2, Bundle.EMPTY)
            } catch (e: IOException) {
                Logger.w(TAG, "", e)
                CloudP2PGroupService.sendNetworkError(e, receiver)
            }
        }
    }

}
