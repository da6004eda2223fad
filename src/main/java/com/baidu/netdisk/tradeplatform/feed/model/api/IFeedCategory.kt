package com.baidu.netdisk.tradeplatform.feed.model.api

import android.content.Context
import android.os.ResultReceiver

/**
 * Both receivers are nullable, so a request can be made with nothing listening for its result.
 */
interface IFeedCategory {

    /**
     * Get top categories list data.
     *
     * @param context
     * @param receiver [ResultReceiver]
     */
    fun getFeedCategory(context: Context, receiver: ResultReceiver?)

    /**
     * Product activation of a single discount.
     *
     * @param context
     * @param pid      holiday product pid.
     * @param source   referred entrance.
     * @param receiver [ResultReceiver]
     */
    fun obtainPrivilegeCard(context: Context, pid: String, source: String, receiver: ResultReceiver?)
}
