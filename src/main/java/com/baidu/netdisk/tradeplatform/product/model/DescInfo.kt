/*
 * Serializable wrapper that Gson fills from the JSON key show_list, so showList stays null when
 * that key is absent.
 */
package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DescInfo(
    @SerializedName("show_list")
    val showList: Array<DescItem>?
) : Serializable
