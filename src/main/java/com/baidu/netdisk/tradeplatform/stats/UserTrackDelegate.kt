/*
 * Counts one main hall product click as a stats event, with the product id added as its pid
 * detail.
 */
package com.baidu.netdisk.tradeplatform.stats

import android.content.Context

/**
 * 用户行为轨迹的上报
 */
object UserTrackDelegate {

    /**
     * 用户在主会场（首页 feed）点开了商品 [pid]
     */
    fun trackMainHallProductClicked(context: Context, pid: String?) {
        StatsManager().count(context, StatsInfo("track_main_hall_product_clicked").setPid(pid))
    }
}
