/*
 * Acts as a (Response) -> Response step: invoke hands the response to debugLog and returns that
 * call's result.
 */
package com.baidu.netdisk.tradeplatform.privilege.job

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.bralatec.library.objectpersistence.utils.debugLog

internal object ObtainPrivilegeProductPerformExecute2 :  (Response) -> Response {
    override fun invoke(response: Response): Response{
        return response.debugLog()
    }
}
