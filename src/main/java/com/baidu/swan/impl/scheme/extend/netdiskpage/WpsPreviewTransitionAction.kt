/*
 * Reads params.data.data, which must contain "entrance" or "invokeUrl". It checks invokeUrl with
 * HelperFacade.isWpsAppKey, takes the first object from "files" and opens a preview on the
 * runtime's activity, returning the result of openWpsPreview. Every other path returns false.
 */
package com.baidu.swan.impl.scheme.extend.netdiskpage

import com.baidu.netdisk.component.external.api.HelperFacade
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.swan.apps.runtime.SwanApp
import com.baidu.swan.apps.scheme.actions.SwanAppAction

class WpsPreviewTransitionAction : INetdiskPageTransitionAction {
    override fun execute(request: SchemeRequest?, handler: CallbackHandler?, runtime: SwanApp?): Boolean {
        val data = SwanAppAction.getParamJson(request, "params")?.optJSONObject("data")
        // Either key suffices for this check, but a missing invokeUrl reads as an empty string and
        // must still pass isWpsAppKey.
        data?.optJSONObject("data")?.let { json ->
            if (!json.has("entrance") && !json.has("invokeUrl")) {
                return@let null
            }
            json
        }?.let { params ->
            val invokeUrl = params.optString("invokeUrl")
            val files = params.optJSONArray("files")
            // This return leaves execute itself, since the let lambda is inlined.
            if (!HelperFacade.isWpsAppKey(invokeUrl)) {
                return false
            }
            // A null or empty array, or one whose first element is not a JSON object, falls
            // through to the final false.
            files?.let {
                if (it.length() < 1 || it.optJSONObject(0) == null) null else it
            }?.let {
                val fileInfo = it.optJSONObject(0)
                // Returns from execute with the preview result; with no runtime or activity the
                // chain yields null and execute returns false.
                runtime?.activity?.let { activity ->
                    return HelperFacade.openWpsPreview(activity, fileInfo)
                }
            }
        }
        return false
    }
}
