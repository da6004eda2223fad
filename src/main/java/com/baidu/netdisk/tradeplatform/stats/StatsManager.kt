package com.baidu.netdisk.tradeplatform.stats

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

/**
 * Records the mall's events with the app's statistics: the event id with its details.
 */
class StatsManager : IStats {

    override fun count(context: Context, info: StatsInfo) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(info.eventId, false, *info.details())
    }

    override fun reportActivation(context: Context, receiver: ResultReceiver?, activeKey: String) {
        count(context, StatsInfo(activeKey))
        receiver?.send(1, null)
    }
}
