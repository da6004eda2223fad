package com.baidu.netdisk.platform.business.polymerpay.core

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * PolymerPayCoreProxy exposes a single shared instance of this interface that delegates to
 * PolymerPayCoreImpl.
 */
interface IPolymerPayCore {

    /**
     * callback may be null, so init can be called without receiving a completion callback.
     */
    fun init(context: Context, data: Bundle, callback: IInitCallback?)

    /**
     * @param activity
     * @param bundle 打开h5页面的入参
     */
    fun login(activity: Activity, bundle: Bundle)

    /**
     * @param activity 调用方activity
     * @param bundle 交易信息
     * @param callback 支付结果
     */
    fun pay(activity: Activity, bundle: Bundle, callback: IPayResultCallback)

    /**
     * 打开模块h5
     * @param context 调用方context
     * @param entranceUrl 模块路径
     * @param showShareButton 是否展示右上角分享按钮
     */
    fun openH5Module(context: Context, entranceUrl: String, showShareButton: Boolean)

    /**
     * 打开钱包
     * @param context 调用方context
     */
    fun startWallet(context: Context)

    /**
     * 聚合支付
     * @param activity 调用方activity
     * @param bundle 交易信息
     * @param callback 支付结果
     */
    fun polymerPay(activity: Activity, bundle: Bundle, callback: IPayResultCallback)

    /**
     * 完成渠道支付
     * @param context 调用方context
     * @param value 交易结果
     */
    fun finishChannelPay(context: Context, value: Any)

    /**
     * 获取sdk返回的uid
     */
    fun getPaySdkUid(activity: Activity, bundle: Bundle): String?

    /**
     * 绑定银行卡
     * @param context
     * @param bindBack 绑卡结果
     */
    fun bindBankCard(context: Context, bindBack: IBindBack, info: Map<String, String>)
}
