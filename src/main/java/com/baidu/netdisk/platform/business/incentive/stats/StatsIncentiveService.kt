package com.baidu.netdisk.platform.business.incentive.stats

import android.content.Context

/**
 * 激励统计: counts an incentive operation (with its extra values).
 */
interface StatsIncentiveService {
    fun count(context: Context, op: String, vararg other: String)
}
