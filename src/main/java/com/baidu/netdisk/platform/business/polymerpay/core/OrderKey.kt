/*
 * Shared key strings; PurchaseInfo reads its JSON from a Bundle under PURCHASE_INFO.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

/**
 * 订单信息的键
 */
object OrderKey {

    const val PASS_UID = "passuid"

    const val ORDER_ID = "orderId"

    const val PURCHASE_INFO = "purchase_info"
}
