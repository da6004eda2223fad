package com.baidu.netdisk.tradeplatform.category

/**
 * 商品类目
 */
class Category {

    /**
     * 一级类目 id
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Cid
}
