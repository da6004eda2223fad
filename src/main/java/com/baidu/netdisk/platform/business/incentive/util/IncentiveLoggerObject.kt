package com.baidu.netdisk.platform.business.incentive.util

import android.content.Context

/**
 * 激励打点: counts incentive operations through the stats service (see [count]).
 */
object IncentiveLogger {

    val logger: IncentiveLogger
        get() = this

    fun log(context: Context, op: String, vararg other: String) {
        context.count(op, *other)
    }
}
