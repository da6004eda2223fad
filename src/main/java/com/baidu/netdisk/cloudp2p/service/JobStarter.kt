/*
 * Starts the cloud P2P group service for a given job type. startWithUri wraps the caller's
 * receiver in a VerifyResultReceiver bound to an optional extra URI and builds the service intent.
 * It adds the vcode and captcha extras, hands the intent back to the wrapper, and then starts the
 * service. start is the same call with no extra URI.
 */
package com.baidu.netdisk.cloudp2p.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.ResultReceiver
import com.baidu.netdisk.base.service.BaseServiceHelper

object JobStarter {
    /**
     * 启动业务服务type不存在外部参数
     * vcode and captcha answer a captcha the server asked for (null when it asked for none).
     */
    @JvmOverloads
    fun <T, E> start(context: Context, resultReceiver: ResultReceiver, type: Int, account: ArrayList<String>?,
                     bduss: String?, uid: String?, versionCode: Int, paths: ArrayList<E>?, password: T?,
                     toUkOrGid: Long, chatType: Int, vcode: String? = null, captcha: String? = null) {
        // Delegates with extUri set to null. Through @JvmOverloads, Java callers also get
        // overloads that omit vcode and captcha, which then default to null.
        startWithUri(context, resultReceiver,  type,  account,
                bduss, uid, versionCode, paths ,password ,
                toUkOrGid, chatType, null, vcode, captcha)
    }

    /**
     * 启动业务服务，type存在外部参数，
     */
    fun <T, E> startWithUri(context: Context, resultReceiver: ResultReceiver, type: Int, account: ArrayList<String>?,
                            bduss: String?, uid: String?, versionCode: Int, paths: ArrayList<E>?, password: T?,
                            toUkOrGid: Long, chatType: Int, extUri: Uri?, vcode: String?, captcha: String?) {
        // This local shadows the parameter. From here on, resultReceiver is the wrapper, so the
        // service reports to the wrapper and not directly to the caller's receiver.
        val resultReceiver = VerifyResultReceiver(context, Handler(), resultReceiver, extUri)
        val netdiskServiceIntent: Intent
        netdiskServiceIntent = CloudP2PGroupService.buildIntent(context, resultReceiver, type, account, bduss, uid, versionCode, paths, password, toUkOrGid,chatType)
                .putExtra(CloudP2PService.EXTRA_VCODE, vcode).putExtra(CloudP2PService.EXTRA_CAPTCHA, captcha)
        // The wrapper gets the intent before the service is started, so it already holds the
        // intent by the time the service can send a result.
        resultReceiver.intent = netdiskServiceIntent
        BaseServiceHelper.startServiceCompat(context, netdiskServiceIntent)
    }

}
