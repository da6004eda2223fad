package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品的作者
 */
data class Author(
    @SerializedName("name")
    val name: String
) : Serializable
