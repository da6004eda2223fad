/*
 * Reads "invokeUrl" from the nested params.data.data object and packs it into a Bundle tagged
 * "pmall". It then starts PmallDelegateActivity through DelegateLauncher. The launch outcome
 * reaches the caller later through PmallDelegateListener, so the boolean returned here only says
 * whether the launch call completed without throwing.
 */
package com.baidu.swan.impl.scheme.extend.netdiskpage

import android.os.Bundle
import android.text.TextUtils
import com.baidu.searchbox.process.ipc.delegate.DelegateLauncher
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.swan.apps.runtime.SwanApp
import com.baidu.swan.apps.scheme.actions.SwanAppAction
import com.baidu.swan.impl.scheme.extend.SwanAppExtendDelegateActivity

class NetdiskPmallTransitionAction : INetdiskPageTransitionAction {
    override fun execute(request: SchemeRequest?, handler: CallbackHandler?, runtime: SwanApp?): Boolean {

        val data = SwanAppAction.getParamJson(request, "params")?.optJSONObject("data")
        // Returns false when any level of params.data.data is missing or when invokeUrl is absent
        // or empty.
        val params = data?.optJSONObject("data")?.let { json ->
            if (!json.has("invokeUrl") || TextUtils.isEmpty(json.optString("invokeUrl"))) {
                return@let null
            }
            json
        } ?: return false

        val scheme = params.optString("invokeUrl")

        // A runtime with no activity cannot host the delegate, so the request is refused.
        val activity = runtime?.activity ?: return false
        val bundle = Bundle()
        // These keys and the "pmall" value must match what PmallDelegateActivity.onExecute reads.
        bundle.putString("extra_type", "pmall")
        bundle.putString("extra_scheme", scheme)
        // An exception from launch is swallowed, and execute then returns false.
        return runCatching {
            DelegateLauncher.launch(activity, SwanAppExtendDelegateActivity::class.java,
                    PmallDelegateActivity::class.java, bundle,
                    PmallDelegateListener(activity, bundle, this, runtime, handler, request))
        }.isSuccess
    }
}
