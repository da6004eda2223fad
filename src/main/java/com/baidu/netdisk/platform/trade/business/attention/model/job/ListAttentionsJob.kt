/*
 * Fetches one page of followed shops through simpleSend. In the block given to invoke, it saves
 * the list and the total before returning the response as the result.
 */
package com.baidu.netdisk.platform.trade.business.attention.model.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionApi
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.platform.trade.business.attention.model.response.ListAttentionResponse
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.bralatec.library.objectpersistence.ObjectStore

/**
 * 取关注列表从 start 起的一页；列表存入 ObjectStore 的 "attention"（start 为 0 时替换，否则接在后面），
 * 总数存入 "attention_count"，结果为 ListAttentionResponse
 */
@Tag("ListAttentionsJob")
internal class ListAttentionsJob(
        private val context: Context,
        private val receiver: ResultReceiver?,
        private val start: Int,
        private val orderType: Int,
        private val orderDirection: Int
) : BaseJob("ListAttentionsJob") {

    /**
     * Page size sent as limit on every request.
     */
    private val limit = 20

    /**
     * The append flag passed to save is start > 0. So start 0 replaces the saved list, and a null
     * list in the response is saved as empty.
     */
    override fun performExecute() {
        simpleSend(receiver, "/pmall/attention/", AttentionApi::class.java) {
            it.list(start, limit, orderType, orderDirection)
        }.invoke { response: ListAttentionResponse ->
            ObjectStore(context).save("attention", "attention", start > 0,
                    response.list?.asList() ?: emptyList(), AttentionObject::class.java)
            // Written on every page, so the total from the last page fetched is the one kept;
            // apply updates memory at once and writes to disk later.
            context.sharePreferences().edit().putInt("attention_count", response.totalCount).apply()
            response
        }
    }
}
