/*
 * Context helpers. One forwards a stats operation and extra strings to a StatsIncentiveService
 * picked by class. The other walks the context wrapper chain to find the hosting Activity.
 */
package com.baidu.netdisk.platform.business.incentive.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService
import com.baidu.netdisk.platform.business.incentive.IncentiveService
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentive
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentiveService
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentive
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentiveService
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService2

/**
 * Looks up the stats service and reports the operation to it.
 */
fun Context.count(op: String, vararg other: String) {
    // The subject is compared by KClass equality, so the StatsIncentiveService branch matches and
    // a new StatsIncentiveService2 is built on every call.
    val java: StatsIncentiveService = when (StatsIncentiveService::class) {
        IncentiveService::class -> DefaultIncentiveService() as StatsIncentiveService
        DownloadIncentive::class -> DownloadIncentiveService() as StatsIncentiveService
        AdvertiseIncentive::class -> AdvertiseIncentiveService() as StatsIncentiveService
        StatsIncentiveService::class -> StatsIncentiveService2()
        else -> throw IllegalArgumentException("找不到服务${StatsIncentiveService::class}")
    }
    // The spread operator forwards the varargs as separate arguments rather than as one array.
    java.count(this, op, *other)
}

/**
 * Unwraps through getBaseContext until an Activity appears. For example, a ContextThemeWrapper
 * around an Activity yields that Activity after one step. Reaching a base context that is not a
 * wrapper returns null.
 */
fun Context.getActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.getBaseContext()
    }
    return null
}
