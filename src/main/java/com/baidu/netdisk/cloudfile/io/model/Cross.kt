package com.baidu.netdisk.cloudfile.io.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * @property quota        新增空间配额
 * @property forbidStatus 是否被封禁
 * @property surplusTime  剩余时间
 */
@Parcelize
data class Cross(
    // 新增空间配额
    @SerializedName("quota") val quota: Long,
    // 是否被封禁
    @SerializedName("forbid_status") val forbidStatus: Boolean,
    // 剩余时间
    @SerializedName("surplus_time")
    val surplusTime: Long
) : Parcelable
