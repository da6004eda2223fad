package com.baidu.netdisk.platform.trade.library.stats

/**
 * 曝光统计的内容：即 CountInfo（同样的字段），统计曝光的卡片以这个名字使用它
 */
typealias ExposedStatsInfo = CountInfo
