package com.baidu.netdisk.tradeplatform.privilege

import android.content.Context
import android.os.ResultReceiver

/**
 * 特权服务：VIP 畅享与单曲体验（由 PrivilegeManager 发起）
 */
interface IPrivilege {

    /**
     * 查询用户的 VIP 特权，并据此更新 Account 的畅享会员标记
     */
    fun queryVipPrivilegeInfo(context: Context, receiver: ResultReceiver?)
}
