package com.baidu.netdisk.tradeplatform.recommend.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 一条运营推荐：推荐位、推荐类型（见 RecommendProduct 的 REC_TYPE_*）与外部跳转的地址
 */
open class Recommend(
        @SerializedName("banner_id")
        val bannerId: Long?,
        @SerializedName("user_lock")
        val userLock: Int?,
        @SerializedName("recommend_place")
        val recommendPlace: Int?,
        @SerializedName("rec_type")
        val recType: Int?,
        @SerializedName("detail_url")
        val detailUrl: String?
) : Serializable
