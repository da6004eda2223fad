/*
 * Background job that asks the feed category service for its tab list: performExecute gives
 * simpleSend the receiver, base path and API type, then invokes the returned value with a callback
 * that only logs the response.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryApi
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.bralatec.library.objectpersistence.utils.DebugLog

@Tag("GetFeedCategoryJob")
class GetFeedCategoryJob(private val context: Context, private val receiver: ResultReceiver?) : BaseJob("GetFeedCategoryJob") {

    override fun performExecute() {
        simpleSend(receiver, "/pmall/support/", FeedCategoryApi::class.java) {
            // The lambda gets a FeedCategoryApi as it and names which call to make.
            it.tabList()
        }.invoke { response ->
            DebugLog.log(response)
        }
    }
}
