package com.baidu.netdisk.tradeplatform.stats

import android.content.Context
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

/**
 * Records the mall's events with the app's statistics: the event id with its details.
 */
class StatsManager : IStats {

    override fun count(context: Context, info: StatsInfo) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(info.eventId, false, *info.details())
    }
}
