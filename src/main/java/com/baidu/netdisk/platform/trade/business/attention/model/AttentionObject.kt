package com.baidu.netdisk.platform.trade.business.attention.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 关注的对象（店铺）：aid 为其 id，isAttentioned 为 1 表示已关注
 */
data class AttentionObject(
        @SerializedName("type")
        val type: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("logo")
        val logo: String?,
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("aid")
        val aid: String,
        @SerializedName("sid")
        val sid: String,
        @SerializedName("is_attentioned")
        val isAttentioned: Int?
) : Serializable
