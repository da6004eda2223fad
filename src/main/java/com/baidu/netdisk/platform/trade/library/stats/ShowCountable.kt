package com.baidu.netdisk.platform.trade.library.stats

import android.view.View

/**
 * 列表 adapter 给出一个 item 视图中要统计曝光的内容；不逐条统计的 adapter 没有（null）
 */
interface ShowCountable {

    fun getCountInfos(view: View, position: Int): List<CountInfo>? = null

    /**
     * 一个 item 视图中要统计曝光的内容，记在区块 blockId（样式 blockStyle）下；没有时为 null
     */
    fun getCountInfo(view: View, position: Int, blockId: String?, blockStyle: String?): List<ExposedStatsInfo>? = null
}
