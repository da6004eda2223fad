/*
 * Read-only record that ties an id, skuId and pid to one authorName string.
 */
package com.baidu.netdisk.tradeplatform.product.model

data class ChildVideoAuthors(
    val id: Int,
    val skuId: String,
    val pid: String,
    val authorName: String
)
