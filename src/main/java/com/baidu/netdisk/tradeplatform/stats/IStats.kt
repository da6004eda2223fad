package com.baidu.netdisk.tradeplatform.stats

import android.content.Context
import android.os.ResultReceiver

/**
 * 商城统计服务
 */
interface IStats {

    /**
     * 记录一次事件
     */
    fun count(context: Context, info: StatsInfo)

    /**
     * 上报一次商城激活（事件 [activeKey]）；[receiver] 不为空时收到结果 1
     */
    fun reportActivation(context: Context, receiver: ResultReceiver?, activeKey: String)
}
