package com.baidu.netdisk.tradeplatform.share

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 商品的分享信息：分享标题与链接
 */
@Parcelize
class ShareInfo(
        @SerializedName("title")
        val title: String?,
        @SerializedName("url")
        val url: String
) : Parcelable
