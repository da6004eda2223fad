package com.baidu.netdisk.cloudfile.io.model

import android.os.Parcelable
import com.baidu.netdisk.kernel.architecture.net.ApiResponse
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 配额超限
 *
 * @property cross 新增空间配额
 * @property user 用户头像和昵称
 */
@Parcelize
data class QuotaOverrunResponse(@SerializedName("total") val total: Long,
                                @SerializedName("used") val used: Long,
                                @SerializedName("cross") val cross: Cross?,
                                @SerializedName("user") val user: User?) : ApiResponse(), Parcelable
