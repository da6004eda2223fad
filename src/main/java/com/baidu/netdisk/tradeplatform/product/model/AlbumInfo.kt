package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 专辑信息：是否完结、免费方式、单品总数与免费单品数、最新一期
 */
data class AlbumInfo(
    @SerializedName("is_finished")
    val isFinished: Int?,
    @SerializedName("free_type")
    val freeType: Int?,
    @SerializedName("total_sku_cnt")
    val totalSkuCnt: Long?,
    @SerializedName("free_sku_cnt")
    val freeSkuCnt: Long?,
    @SerializedName("latest_sku_info")
    val latestSkuInfo: LastSkuInfo?
) : Serializable
