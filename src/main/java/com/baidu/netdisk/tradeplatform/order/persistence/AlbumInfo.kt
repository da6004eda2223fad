/*
 * Album-level details parsed by Gson from snake_case JSON keys, parcelable so they can be passed
 * between Android components.
 */
package com.baidu.netdisk.tradeplatform.order.persistence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, so any key may be absent from the JSON.
 */
@Parcelize
data class AlbumInfo(
    @SerializedName("is_finished")
    val isFinished: Int?,
    @SerializedName("free_type")
    val freeType: Int?,
    @SerializedName("total_sku_cnt")
    val totalSkuCnt: Int?,
    @SerializedName("free_sku_cnt")
    val freeSkuCnt: Int?,
    @SerializedName("latest_sku_info")
    val latestSkuInfo: LatestSkuInfo?
) : Parcelable
