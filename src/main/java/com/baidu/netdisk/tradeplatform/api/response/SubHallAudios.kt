package com.baidu.netdisk.tradeplatform.api.response

/**
 * 分会场音频列表
 */
class SubHallAudios {

    /**
     * 音频列表的排序方式
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Sort
}
