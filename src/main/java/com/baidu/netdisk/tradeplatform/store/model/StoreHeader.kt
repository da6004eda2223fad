package com.baidu.netdisk.tradeplatform.store.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 店铺页头部：店铺名、简介、背景与头像，以及是否已关注（attention 1）
 */
class StoreHeader(
        @SerializedName("sid")
        val sid: String?,
        @SerializedName("aid")
        val aid: String,
        @SerializedName("sname")
        val sName: String?,
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("thumb_url")
        val thumb: String?,
        @SerializedName("background")
        val storeBg: String?,
        @SerializedName("attention")
        val attention: Int?
) : Serializable
