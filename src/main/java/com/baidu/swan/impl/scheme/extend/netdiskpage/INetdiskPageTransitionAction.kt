package com.baidu.swan.impl.scheme.extend.netdiskpage

import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.swan.apps.runtime.SwanApp

/**
 * One app page a mini program may move to (see NetdiskPageTransitionAction).
 */
interface INetdiskPageTransitionAction {

    /**
     * @return false when the call's data do not name a page this transition opens
     */
    fun execute(request: SchemeRequest?, handler: CallbackHandler?, runtime: SwanApp?): Boolean
}
