package com.baidu.netdisk.tradeplatform.library.business

/**
 * 上报给商城服务端（support/report）的用户行为编号
 */
object ReportActionID {
    /** 浏览商品详情 */
    const val DETAIL = 1
}
