/*
 * Holds one novel's shelf data; each property is bound by @SerializedName to its JSON key, so Gson
 * can read it from the shelf responses.
 */
package com.baidu.netdisk.bdreader.api.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes the Parcelable code from these properties; each defaults to zero or an empty
 * string, so callers may omit any.
 */
@Parcelize
class Book(
        @SerializedName("contentid") val contentId: Long = 0L,
        @SerializedName("novel_id") val novel_id: Long = 0L,
        @SerializedName("novel_name") val novel_name: String = "",
        @SerializedName("novel_size") val novel_size: Long = 0L,
        @SerializedName("novel_type") val novel_type: Int = 0,
        @SerializedName("reading_process") val reading_process: String = "",
        @SerializedName("mtime") val m_time: Long = 0,
        @SerializedName("novel_thumb") val novel_thumb: String = "",
        @SerializedName("novel_dlink") val novel_dlink: String = "",
        @SerializedName("remote_url") val remote_url: String = "",
        @SerializedName("skuid") val skuId: String = ""
) : Parcelable
