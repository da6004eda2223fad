package com.baidu.netdisk.platform.trade.business.distribution.model

import android.content.Context
import android.os.ResultReceiver

/**
 * 分销服务：商品的分佣信息与分享海报
 */
interface IDistribution {

    /**
     * 获取商品的分佣信息，结果为 ShareCommissionRule
     */
    fun getProductCommissionInfo(context: Context, pid: String, receiver: ResultReceiver?)

    /**
     * 获取商品的海报列表，结果为 GetShowBillListResponse
     */
    fun shareDistribution(context: Context, receiver: ResultReceiver?, pid: String, productName: String,
                          jumpUrl: String, podcasterName: String, imgUrl: String)

    /**
     * 按所选主题生成商品的海报，结果为海报的渠道码（String）
     */
    fun shareDistributionWithTheme(context: Context, receiver: ResultReceiver?, pid: String, productName: String,
                                   jumpUrl: String, podcasterName: String, imgUrl: String, themeId: String)

    /**
     * 下载渠道码 bcode 的某一主题的海报，结果为海报文件的路径（String）
     */
    fun shareBill(context: Context, receiver: ResultReceiver?, bcode: String, themeId: String)

    /**
     * 下载渠道码 bcode 当前的海报，结果为海报文件的路径（String）
     */
    fun shareBillByCode(context: Context, receiver: ResultReceiver?, bcode: String)
}
