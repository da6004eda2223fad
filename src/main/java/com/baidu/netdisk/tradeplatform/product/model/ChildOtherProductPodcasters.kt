/*
 * Read-only record that ties an id, skuId and pid to one podcaster string.
 */
package com.baidu.netdisk.tradeplatform.product.model

data class ChildOtherProductPodcasters(
    val id: Int,
    val skuId: String,
    val pid: String,
    val podcaster: String
)
