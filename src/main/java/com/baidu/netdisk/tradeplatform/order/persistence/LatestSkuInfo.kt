/*
 * Carries one SKU entry that Gson fills from the skuid, seqnum and name keys, and that Parcelize
 * can write into a Parcel.
 */
package com.baidu.netdisk.tradeplatform.order.persistence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LatestSkuInfo(
    @SerializedName("skuid")
    val skuId: String?,
    @SerializedName("seqnum")
    val albumSeqNum: Int?,
    @SerializedName("name")
    val title: String?
) : Parcelable {
    /**
     * Each field may be null, and a null prints as the text null.
     */
    override fun toString(): String {
        return "LatestSkuInfo(skuId='$skuId', seqNum=$albumSeqNum, title=$title)"
    }
}
