/*
 * One poster theme as Gson reads it from the server; it is Serializable, so it can be put inside a
 * result Bundle.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 晒单（分享海报）的一个主题：主题 id 与缩略图
 */
class ShowBillItem(
        @SerializedName("id")
        val id: String,
        @SerializedName("thumb_url")
        val thumbUrl: String?
) : Serializable {

    override fun toString(): String = "ShowBillItem(id=$id, thumbUrl=$thumbUrl)"
}
