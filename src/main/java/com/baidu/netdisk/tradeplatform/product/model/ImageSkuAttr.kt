package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName

/**
 * 扩展属性：影集模板属性
 */
data class ImageSkuAttr (
    /**
     * 宽度
     */
    @SerializedName("width")
    val width: Int?,

    /**
     * 高度
     */
    @SerializedName("height")
    val height: Int?,

    /**
     * 宽度（厘米）
     */
    @SerializedName("width_cm")
    val widthCm: String?,

    /**
     * 高度（厘米）
     */
    @SerializedName("height_cm")
    val heightCm: String?,

    /**
     * 描述
     */
    @SerializedName("desc")
    val desc: String?,

    /**
     * 格式
     */
    @SerializedName("format")
    val format: String?,

    /**
     * Dots Per Inch -英寸中的像素数 -分辨率相关
     */
    @SerializedName("dpi")
    val dpi: Int?,

    /**
     * 尺寸
     */
    @SerializedName("spec")
    val spec: Array<String>?
)
