package com.baidu.netdisk.tradeplatform.share

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 商品的分享赠送活动：分享后可免费领取
 */
@Parcelize
class ShareObtainFreelyDetail(
        @SerializedName("title")
        val title: String?,
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("url")
        val url: String?
) : Parcelable
