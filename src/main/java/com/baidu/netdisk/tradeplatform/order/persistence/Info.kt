/*
 * Extra product details parsed by Gson from snake_case keys and passed as a Parcelable, with
 * albumInfo nested inside.
 */
package com.baidu.netdisk.tradeplatform.order.persistence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only albumInfo lacks a default, so Kotlin callers must always pass it, even if only as null.
 */
@Parcelize
data class Info(
    @SerializedName("sku_attr")
    val skuAttr: SkuAttr? = null,
    @SerializedName("album_info")
    val albumInfo: AlbumInfo?,
    @SerializedName("size")
    val size: Long? = null,
    @SerializedName("brief")
    val brief: String? = null
) : Parcelable {

    /**
     * 输出中不包含 albumInfo
     */
    override fun toString(): String = "Info(skuAttr=$skuAttr, size=$size, brief=$brief)"
}
