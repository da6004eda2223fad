package com.baidu.netdisk.tradeplatform.share

import android.content.Context
import android.os.ResultReceiver

/**
 * 分享服务：商品与店铺的分享链接、口令（由 ShareManager 发起）
 */
interface IShare {

    /**
     * 商品 [pid]（规格 [skuId]）的分享链接，结果为 [ShareInfo]
     */
    fun queryShareLink(context: Context, receiver: ResultReceiver?, pid: String, skuId: String?)

    /**
     * 商品（[pType] 0）或店铺（1）[id] 的自定义口令，[rawShare] 为口令打开的 pmall 地址；结果为口令文本
     */
    fun queryCustomPanCode(context: Context, receiver: ResultReceiver?, pType: Int, id: String, rawShare: String)

    /**
     * 商品 [pid] 的分享赠送活动，结果为 [ShareObtainFreelyDetail]
     */
    fun queryShareObtainFreelyInfo(context: Context, receiver: ResultReceiver?, pid: String)
}
