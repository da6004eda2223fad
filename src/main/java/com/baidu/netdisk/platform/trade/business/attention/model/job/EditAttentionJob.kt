/*
 * Runs one add or cancel call as a scheduler job. The aid values of the objects become one JSON
 * array text; for example, aids "a1" and "b2" give ["a1","b2"]. simpleSend then issues the chosen
 * AttentionApi call under "/pmall/attention/" with the receiver.
 */
package com.baidu.netdisk.platform.trade.business.attention.model.job

import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionApi
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.google.gson.Gson

/**
 * 关注（add 为 true）或取消关注这些对象；对象的 aid 以一个 JSON 数组文本发送，结果只有状态码
 */
@Tag("EditAttentionJob")
internal class EditAttentionJob(
        private val receiver: ResultReceiver?,
        private val attentions: List<AttentionObject>,
        private val add: Boolean,
        private val from: String?,
        private val pOrigin: String?
) : BaseJob("EditAttentionJob") {

    override fun performExecute() {
        // An empty list is still sent, as the text [].
        val aidList = Gson().toJson(attentions.map { it.aid })
        simpleSend(receiver, "/pmall/attention/", AttentionApi::class.java) {
            // A null from is sent as an empty string, while pOrigin may stay null.
            if (add) it.add(aidList, from ?: "", pOrigin) else it.cancel(aidList)
        }.invoke { null }
    }
}
