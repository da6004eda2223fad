package com.baidu.netdisk.businessplatform.extension

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

/**
 * Statistics events of the business screens: report counts the event with the network
 * statistics tag, reportEvent records the plain event.
 */
object StatisticsReporter {

    @JvmStatic
    fun report(key: String, vararg args: String?) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(key, true, *args)
    }

    @JvmStatic
    fun reportEvent(key: String, vararg args: String?) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(key, *args)
    }
}

/**
 * The top-level form of String.updateCount: updateCount("key", a, b).
 */
fun updateCount(key: String, vararg args: String?) {
    StatisticsReporter.report(key, *args)
}
