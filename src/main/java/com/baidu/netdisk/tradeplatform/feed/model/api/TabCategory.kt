package com.baidu.netdisk.tradeplatform.feed.model.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @param id           top category unique id.
 * @param name         top category name.
 * @param type         0: product list 1: H5 page 3: native page 4: Feed list.
 * @param topicId      current top category topic unique id, if type equals 4,
 *                     this parameter is a required param.
 * @param fixedType    whether to fix the top of the page. 0: no fixed 1: fixed.
 */

data class TabCategory(
        @SerializedName("type")
        val type: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("id")
        val id: Int,
        @SerializedName("is_default")
        val isDefault: Int,
        @SerializedName("fixed_type")
        val fixedType: Int,
        @SerializedName("topic_id")
        val topicId: Int?,
        @SerializedName("url")
        val url: String,
        @SerializedName("url_params")
        val urlParams: String?
) : Serializable
