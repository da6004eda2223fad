package com.baidu.netdisk.tradeplatform.personal.ui.view

/**
 * Stats event ids of the purchased page.
 */
object StatsConstants {
    /** 会员特权刷新提示展示 */
    const val VIP_REFRESH_PRIVILEGE_TIP_VIEW = "vip_refresh_privilege_tip_view"
}
