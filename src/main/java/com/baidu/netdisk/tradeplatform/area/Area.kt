package com.baidu.netdisk.tradeplatform.area

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 分区数据
 */
data class Area(
    /**
     * 标题
     */
    @SerializedName("title") val title: String?,
    /**
     * 区域对应图标
     */
    @SerializedName("thumb_info") val thumb: String?,
    /**
     * 区域描述
     */
    @SerializedName("desc") val desc: String?,
    /**
     * 标题颜色
     */
    @SerializedName("color_title") val titleColor: String?,
    /**
     * 描述颜色
     */
    @SerializedName("color_desc") val desColor: String?
) : Serializable
