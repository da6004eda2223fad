/*
 * Receives the result of the PmallDelegateActivity delegation and passes its status code to the
 * scheme callback through SchemeUtils.sendStatusCallback.
 */
package com.baidu.swan.impl.scheme.extend.netdiskpage

import android.app.Activity
import android.os.Bundle
import com.baidu.searchbox.process.ipc.delegate.DelegateListener
import com.baidu.searchbox.process.ipc.delegate.DelegateResult
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.searchbox.unitedscheme.util.SchemeUtils
import com.baidu.swan.apps.runtime.SwanApp

internal class PmallDelegateListener(private val activity: Activity,
                                     private val bundle: Bundle,
                                     private val transition: NetdiskPmallTransitionAction,
                                     private val runtime: SwanApp?,
                                     private val handler: CallbackHandler?,
                                     private val request: SchemeRequest?) : DelegateListener {

    override fun onDelegateCallBack(delResult: DelegateResult) {
        // Reads the code that PmallDelegateActivity.putStatus wrote: 0 on launch, 1001 on failure.
        // It falls back to -1 when the bundle has no "status" entry.
        val status = delResult.resultBundle.getInt("status", -1)
        SchemeUtils.sendStatusCallback(handler, request, status);
    }
}
