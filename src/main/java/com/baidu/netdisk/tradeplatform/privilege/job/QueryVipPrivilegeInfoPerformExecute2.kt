/*
 * Acts as a (PrivilegeInfoResponse) -> PrivilegeInfoResponse step that copies the user's privilege
 * state into Account, then returns the response through debugLog.
 */
package com.baidu.netdisk.tradeplatform.privilege.job

import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeInfoResponse
import com.bralatec.library.objectpersistence.utils.debugLog

/**
 * 根据特权查询结果更新账户的免费享用标记
 */
internal object QueryVipPrivilegeInfoPerformExecute2 :  (PrivilegeInfoResponse) -> PrivilegeInfoResponse {
    override fun invoke(response: PrivilegeInfoResponse):PrivilegeInfoResponse{
        // Each call overwrites the global Account flag, whatever it held before, with this
        // response's answer.
        Account.enjoyFreelyUser = response.userHasPrivilege()
        return response.debugLog()
    }
}
