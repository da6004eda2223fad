package com.baidu.netdisk.tradeplatform.player.qtfm

import fm.qingting.qtsdk.entity.Edition

/**
 * Orders editions by bitrate, lowest first, so the highest comes last.
 */
class HighBitrateComparator : Comparator<Edition> {
    override fun compare(o1: Edition, o2: Edition): Int = o1.bitrate.compareTo(o2.bitrate)
}
