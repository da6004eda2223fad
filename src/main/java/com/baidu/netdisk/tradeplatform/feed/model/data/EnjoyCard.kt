/*
 * Serializable shop card whose @SerializedName keys map snake_case JSON names such as thumb_url
 * and bgi_url; CommonFeedProductInfo carries it as shopInfo.
 */
package com.baidu.netdisk.tradeplatform.feed.model.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only attentStatus and intro are declared nullable; the other eight properties are non-null.
 */
class EnjoyCard(@SerializedName("shopid") val shopId: String,
                @SerializedName("sid") val sid: Long,
                @SerializedName("aid") val aid: String,
                @SerializedName("sname") val sname: String,
                @SerializedName("thumb_url") val thumbUrl: String,
                @SerializedName("bgi_url") val bgiUrl: String,
                @SerializedName("desc") val desc: String,
                @SerializedName("slogan") val slogan: String,
                @SerializedName("attent_status") val attentStatus: Int?,
                @SerializedName("intro") val intro: String?) : Serializable
