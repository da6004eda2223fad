/*
 * Holds a product SKU's attributes as parsed from JSON by Gson, each property bound to its
 * snake_case key, and made Parcelable so it can be passed in Android Bundles and Intents.
 */
package com.baidu.netdisk.tradeplatform.order.persistence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkuAttr(@SerializedName("width") val width: Int?,
                   @SerializedName("height") val height: Int?,
                   @SerializedName("width_cm") val widthCm: String?,
                   @SerializedName("height_cm") val heightCm: String?,
                   @SerializedName("desc") val desc: String?,
                   @SerializedName("format") val format: String?,
                   @SerializedName("dpi") val dpi: Int?,
                   @SerializedName("spec") val spec: Array<Int>? = null,
                   @SerializedName("duration") val duration: Int?,
                   @SerializedName("seqnum") val seqNum: Int?) : Parcelable
