package com.baidu.netdisk.tradeplatform.download.persistence.task

/**
 * 缓存任务的公共定义
 */
object Task {

    /**
     * 一个商品规格的缓存任务 id："pid_skuId"
     */
    @JvmStatic
    fun generateTaskId(pid: String, skuId: String) = "${pid}_$skuId"
}
