/*
 * Records one stats event for a feed card, using a new StatsManager each time and this context.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.content.Context
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

/** Counts a feed card event. */
internal fun Context.addStat(info: StatsInfo) {
    StatsManager().count(this, info)
}
