package com.baidu.netdisk.tradeplatform.personal.ui.view

/**
 * Keys and actions around the account's VIP privileges that the purchased page hands on.
 */
object AccountConstants {
    /** 进入会员特权中心的来源参数 */
    const val KEY_FROM = "from"

    /** 来源：已购页 */
    const val VALUE_FROM_BOUGHT_PV = "bought_pv"

    /** 会员特权有更新，需要提醒（广播） */
    const val ACTION_SHOW_REMIND_VIP_PRIVILEGE_UPDATE = "com.baidu.netdisk.tradeplatform.ACTION_SHOW_REMIND_VIP_PRIVILEGE_UPDATE"
}
