/*
 * Predicate that calls hasUnConsumedRecord() on whatever DebugLog.debug(response) returns.
 */
package com.baidu.netdisk.tradeplatform.job

import com.baidu.netdisk.tradeplatform.api.response.GetUnConsumedRecordStateResponse
import com.bralatec.library.objectpersistence.utils.DebugLog

internal object HasUnConsumedRecord : (GetUnConsumedRecordStateResponse) -> Boolean {
    override fun invoke(response: GetUnConsumedRecordStateResponse) = DebugLog.debug(response).hasUnConsumedRecord()
}
