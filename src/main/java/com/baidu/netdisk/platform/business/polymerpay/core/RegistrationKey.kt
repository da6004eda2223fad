/*
 * Groups the string key names for registration settings as compile-time constants.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

object RegistrationKey {
    //【必须】聚合支付申请的APPID
    const val APP_ID = "app_id"
    //【必须】聚合支付申请AK
    const val APP_KEY = "app_key"
    //【可选】
    const val CHANNEL = "channel"
}
