/*
 * Handles one dispatcher path by reading the page name from params.data.page, picking the matching
 * transition and letting it do the work. The action sets the result itself only when it fails.
 */
package com.baidu.swan.impl.scheme.extend.netdiskpage

import android.content.Context
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.searchbox.unitedscheme.util.SchemeUtils
import com.baidu.swan.apps.runtime.SwanApp
import com.baidu.swan.apps.scheme.SchemeDispatcher
import com.baidu.swan.apps.scheme.actions.SwanAppAction

/**
 * /swanAPI/netdisk_navigateTo: a mini program moves to an app page, params {data: {page, data}};
 * page "pmall" opens the mall, "wps" a document preview.
 */
class NetdiskPageTransitionAction(dispatcher: SchemeDispatcher) : SwanAppAction(dispatcher, PATH) {

    override fun handle(context: Context, request: SchemeRequest, handler: CallbackHandler, swanApp: SwanApp?): Boolean {
        // Without a running mini program nothing can be opened, so the call fails with 1001 before
        // params are read.
        if (swanApp == null) {
            request.result = SchemeUtils.buildJsonResult(1001, "")
            return false
        }
        // A missing params or data gives null and a missing page gives an empty name, and both
        // fall to else.
        val transition: INetdiskPageTransitionAction? = when (getParamJson(request, "params")?.optJSONObject("data")?.optString("page")) {
            "pmall" -> NetdiskPmallTransitionAction()
            "wps" -> WpsPreviewTransitionAction()
            else -> null
        }
        if (transition == null) {
            request.result = SchemeUtils.buildJsonResult(202, "illegal page")
            return false
        }
        if (!transition.execute(request, handler, swanApp)) {
            request.result = SchemeUtils.buildJsonResult(1001, "")
            return false
        }
        // On success the result is whatever the transition set.
        return true
    }

    companion object {
        const val PATH = "/swanAPI/netdisk_navigateTo"
    }
}
