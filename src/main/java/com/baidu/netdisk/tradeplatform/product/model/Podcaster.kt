package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 播主
 */
data class Podcaster (
    /**
     * 名字
     */
    @SerializedName("name")
    val name: String?
) : Serializable
