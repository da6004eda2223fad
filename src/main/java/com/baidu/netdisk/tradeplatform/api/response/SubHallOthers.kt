package com.baidu.netdisk.tradeplatform.api.response

/**
 * 分会场其他商品列表
 */
class SubHallOthers {

    /**
     * 商品列表的排序方式
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Sort
}
