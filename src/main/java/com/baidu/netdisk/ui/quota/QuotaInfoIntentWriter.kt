/*
 * Works as an IntentScope builder that pairs the key EXTRA_QUOTA_INFO with the quota overrun
 * response. invoke and putQuotaInfo do the same thing. QuotaLockedFragment reads this same key
 * back as a Parcelable from its arguments.
 */
package com.baidu.netdisk.ui.quota

import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse
import com.baidu.netdisk.kotlin.extension.IntentScope

internal class QuotaInfoIntentWriter(private val response: QuotaOverrunResponse) : (IntentScope) -> Unit {
    override fun invoke(intentScope: IntentScope) {
        putQuotaInfo(intentScope)
    }

    fun putQuotaInfo(intentScope: IntentScope) {
        with(intentScope) {
            "EXTRA_QUOTA_INFO" - response
        }

    }
}
