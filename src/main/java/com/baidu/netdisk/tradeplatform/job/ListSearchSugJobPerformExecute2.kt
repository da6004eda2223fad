/*
 * Pulls the suggestion string array out of a SearchSugResponse, first routing the response through
 * DebugLog.passThrough.
 */
package com.baidu.netdisk.tradeplatform.job

import com.baidu.netdisk.tradeplatform.search.SearchSugResponse
import com.bralatec.library.objectpersistence.utils.DebugLog

internal object ListSearchSugJobPerformExecute2 : (SearchSugResponse) -> Array<String?> {
    override fun invoke(it: SearchSugResponse): Array<String?> {
        return DebugLog.passThrough(it).list
    }
}
