package com.baidu.netdisk.tradeplatform.viewframework

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 第三方播放参数
 * @param channelId 频道 id
 * @param programId 节目 id
 */
@Parcelize
data class SimplePlayParams(@SerializedName("channelId") val channelId: String?,
                            @SerializedName("programId") val programId: String?) : Parcelable
