/*
 * Forwards an activity's resultCode to a stored callback id as a JSON result with an empty
 * message. The returned Intent is ignored.
 */
package com.baidu.swan.impl.scheme.extend.incentive

import android.content.Intent
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultConsumer
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.util.SchemeUtils

/**
 * 显示激励点击的Activity回调消费者实现
 */
internal class ShowIncentiveResultConsumer(private val handler: CallbackHandler,
                                           private val callbackId: String) : ActivityResultConsumer {

    /**
     * For example, resultCode 0 becomes buildJsonResult(0, "") delivered to callbackId.
     */
    override fun onActivityResult(dispatcher: ActivityResultDispatcher?, resultCode: Int, data: Intent?): Boolean {
        handler.handleCallback(callbackId, SchemeUtils.buildJsonResult(resultCode, "").toString())
        return true
    }

}
