package com.baidu.netdisk.platform.business.incentive.stats

import android.content.Context
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

/**
 * Counts incentive operations in the app's own statistics log.
 */
class StatsIncentiveService2 : StatsIncentiveService {
    override fun count(context: Context, op: String, vararg other: String) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(op, *other)
    }
}
