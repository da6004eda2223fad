package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 最关联的产品
 */
data class LastSkuInfo (
    /**
     * 最关联的产品ID
     */
    @SerializedName("skuid")
    val skuid: String?,

    /**
     * X-Op-Seq
     */
    @SerializedName("seqnum")
    val seqnum: Long?,

    /**
     * 标题
     */
    @SerializedName("title")
    val title: String?
) : Serializable
