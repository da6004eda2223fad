package com.baidu.netdisk.tradeplatform.player.qtfm

import fm.qingting.qtsdk.entity.Edition

/**
 * Orders editions by bitrate, lowest first, so the lowest comes first.
 */
class LowBitrateComparator : Comparator<Edition> {
    override fun compare(o1: Edition, o2: Edition): Int = o1.bitrate.compareTo(o2.bitrate)
}
