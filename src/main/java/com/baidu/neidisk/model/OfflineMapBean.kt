/*
 * Gson-mapped, serializable manifest entry linking a URL to a local file, with an optional
 * prefetch list.
 */
package com.baidu.neidisk.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OfflineMapBean : Serializable {
    @SerializedName("file") var filePath: String = ""

    @SerializedName("url") var url: String = ""

    @SerializedName("prefetch") var prefetchList: List<Any>? = null

}
