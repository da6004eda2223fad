package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 播放参数
 */
data class PlayParams (
    /**
     * 节目的id
     */
    @SerializedName("channelId")
    val channelId: String?,

    /**
     * 节目集的id
     */
    @SerializedName("programId")
    val programId: String?

) : Serializable
