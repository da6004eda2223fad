/*
 * Holds one media file of a product: its category code, link, duration in milliseconds and pixel
 * size. Gson fills it from JSON through the serialized names, and it travels between Android
 * components as a Parcelable.
 */
package com.baidu.netdisk.tradeplatform.product.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only the primary-constructor properties, so a new field must be added there to
 * survive parcelling.
 */
@Parcelize
data class Meta(
    /**
     * 类别: 1-图片, 2-音频, 3-视频
     */
    @SerializedName("category")
    val category: Int,

    /**
     * 文件链接
     */
    @SerializedName("url")
    val url: String,

    /**
     * 音视频的时长（毫秒）
     */
    @SerializedName("duration")
    val duration: Long,

    /**
     * 宽度，单位px
     */
    @SerializedName("width")
    val width: Int,

    /**
     * 高度，单位px
     */
    @SerializedName("height")
    val height: Int
) : Parcelable {
    /**
     * Quotes url, e.g. Meta(category=1, url='a.jpg', duration=0, width=8, height=6).
     */
    override fun toString(): String {
        return "Meta(" +
            "category=$category, " +
            "url='$url', " +
            "duration=$duration, " +
            "width=$width, " +
            "height=$height" +
            ")"
    }
}
