package com.baidu.netdisk.tradeplatform.stats

import android.content.Context

/**
 * 商城统计服务
 */
interface IStats {

    /**
     * 记录一次事件
     */
    fun count(context: Context, info: StatsInfo)
}
