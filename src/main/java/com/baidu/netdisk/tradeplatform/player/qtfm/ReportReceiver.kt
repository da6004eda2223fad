/*
 * Takes the server's answer after the QingTing token is reported and writes one debug line:
 * "report token done" for RESULT_SUCCESS and "report token failed" for any other code. The result
 * bundle is never read.
 */
package com.baidu.netdisk.tradeplatform.player.qtfm

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS

/**
 * Answer of reporting the QingTing token to the server; only logged.
 */
@Tag("ReportReceiver")
class ReportReceiver(handler: Handler) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        d("report token ${if (resultCode == RESULT_SUCCESS) "done" else "failed"}")
    }
}
