/*
 * Holds an optional url string together with an optional integer width and height.
 */
package com.baidu.netdisk.tradeplatform.product.model

data class DetailThumb(
    val url: String?,
    val width: Int?,
    val height: Int?
)
