/*
 * Gson fills files from the JSON key files; the list stays null when that key is absent.
 */
package com.baidu.neidisk.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 离线 H5 包的清单（包内 manifest.json）：包里的每个文件及它应答的网址。
 */
class TradeManifestItem : Serializable {

    @SerializedName("files") var files: List<OfflineMapBean>? = null
}
