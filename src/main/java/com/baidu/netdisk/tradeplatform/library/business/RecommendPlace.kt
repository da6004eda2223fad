package com.baidu.netdisk.tradeplatform.library.business

/**
 * 运营推荐位，value 为服务端的推荐位 id
 */
enum class RecommendPlace(val value: Int) {
    /** 全部推荐位 */
    ALL(0)
}
