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

    /**
     * 用户是否享有会员特权，结果为 Boolean
     */
    fun queryVipPrivilegeStatus(context: Context, receiver: ResultReceiver?)

    /**
     * 是否要提示用户会员特权有更新，结果为 Boolean
     */
    fun queryVipPrivilegeTipStatus(context: Context, receiver: ResultReceiver?)

    /**
     * 领取商品 [pid] 规格 [skuId] 的单曲付费体验
     */
    fun obtainPrivilegeProduct(context: Context, pid: String, skuId: String, receiver: ResultReceiver?)
}
