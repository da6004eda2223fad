package com.baidu.neidisk.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The manifest of an offline H5 package: the package's files and the addresses they answer.
 */
class TradeManifestItem : Serializable {

    @SerializedName("files") var files: List<OfflineMapBean>? = null
}
