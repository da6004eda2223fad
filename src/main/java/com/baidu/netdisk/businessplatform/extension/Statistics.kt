/*
 * Reports the receiver string as a counted statistics event and forwards the optional field
 * values.
 */
package com.baidu.netdisk.businessplatform.extension

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

fun String.updateCount(vararg args: String?) {
    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(this, true, *args)
}
