/*
 * Counts a page-show stat, named by the fragment's class, each time the fragment is both resumed
 * and visible to the user.
 */
package com.baidu.netdisk.tradeplatform.library.view

import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

/**
 * 记录展示的 Fragment：每次对用户可见时记一次页面统计
 */
open class TrackableFragment : TradePlatformFragment() {

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            track()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint may turn true before or after the fragment resumes, and each of the two checks
        // covers one order.
        if (isVisibleToUser && isResumed) {
            track()
        }
    }

    private fun track() {
        context?.let {
            StatsManager().count(it, StatsInfo(TradePlatformActivity.PAGE_SHOW, javaClass.simpleName))
        }
    }
}
