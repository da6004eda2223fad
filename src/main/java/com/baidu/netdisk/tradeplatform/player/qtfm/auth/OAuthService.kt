/*
 * Runs the token calls as named jobs on the PriorityScheduler it is given. onHandle unpacks the
 * intent OAuthManager built, using the keys below, and calls getToken or reportToken. Each of
 * those wraps a Retrofit call made through simpleSend in an OAuthJob. The job's performExecute
 * runs that lambda when the scheduler reaches it, and the mapper passed to invoke shapes the value
 * the receiver gets.
 */
package com.baidu.netdisk.tradeplatform.player.qtfm.auth

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.kotlin.service.IHandlable
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.player.qtfm.OAuthData

/**
 * Service side of IOAuth: the token requests OAuthManager packs into intents become jobs on the
 * trade service's scheduler. The token the server keeps goes to the receiver as an [OAuthData].
 */
class OAuthService(private val scheduler: PriorityScheduler) : IHandlable<IOAuth>, IOAuth {

    override fun getToken(context: Context, receiver: ResultReceiver?, type: String, force: Boolean) {
        scheduler.addJobWithMiddle(OAuthJob("GetTokenJob") {
            // force becomes the API's integer flag: true sends 1 and false sends 0. The server's
            // userId goes into the thridUid slot of OAuthData.
            receiver.simpleSend(PATH, OAuthApi::class.java) { it.getToken(type, if (force) 1 else 0) }
                    .invoke { response -> OAuthData(response.accessToken, response.refreshToken, response.userId) }
        })
    }

    override fun reportToken(context: Context, receiver: ResultReceiver?, type: String, userId: String?,
                             accessToken: String?, refreshToken: String?, expiresIn: Int) {
        scheduler.addJobWithMiddle(OAuthJob("ReportTokenJob") {
            receiver.simpleSend(PATH, OAuthApi::class.java) {
                it.reportToken(type, userId, accessToken, refreshToken, expiresIn)
            }.invoke { null }
        })
    }

    private class OAuthJob(name: String, private val send: () -> Unit) : BaseJob(name) {
        override fun performExecute() = send()
    }

    override fun onHandle(context: Context, intent: Intent) {
        val receiver: ResultReceiver? = intent.getParcelableExtra(EXTRA_RECEIVER)
        // Without a type extra the intent is ignored, whichever action it has.
        val type = intent.getStringExtra(EXTRA_TYPE) ?: return
        // Any action other than these two does nothing.
        when (intent.action) {
            ACTION_GETTOKEN -> getToken(context, receiver, type, intent.getBooleanExtra(EXTRA_FORCE, false))
            // A missing expiresIn extra is read as 0. Missing ids and tokens stay null.
            ACTION_REPORTTOKEN -> reportToken(context, receiver, type, intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_ACCESS_TOKEN), intent.getStringExtra(EXTRA_REFRESH_TOKEN),
                    intent.getIntExtra(EXTRA_EXPIRES_IN, 0))
        }
    }

    companion object {
        /**
         * Prefix handed to simpleSend; OAuthApi's relative paths follow it.
         */
        private const val PATH = "/pmall/oauth/"
        private const val ACTION_GETTOKEN = "com.baidu.netdisk.tradeplatform.ACTION_GETTOKEN"
        private const val ACTION_REPORTTOKEN = "com.baidu.netdisk.tradeplatform.ACTION_REPORTTOKEN"
        private const val EXTRA_RECEIVER = "android.os.ResultReceiver_receiver"
        private const val EXTRA_TYPE = "java.lang.String_type"
        private const val EXTRA_FORCE = "boolean_force"
        private const val EXTRA_USER_ID = "java.lang.String_userId"
        private const val EXTRA_ACCESS_TOKEN = "java.lang.String_accessToken"
        private const val EXTRA_REFRESH_TOKEN = "java.lang.String_refreshToken"
        private const val EXTRA_EXPIRES_IN = "int_expiresIn"
    }
}
