/*
 * Serializable entry of a DescInfo list, with Gson mapping the JSON keys id, name and value
 * straight onto the same-named fields.
 */
package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DescItem(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("value")
    val value: String
) : Serializable
