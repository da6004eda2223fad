/*
 * Parses a manifest file into a TradeManifestItem with Gson, returning null for a missing file, a
 * read error or bad JSON.
 */
package com.baidu.neidisk.parser

import com.baidu.neidisk.model.TradeManifestItem
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException

/**
 * 读离线 H5 包的清单文件（JSON，见 TradeManifestItem）。
 */
class ManifestParser {

    /**
     * @return 清单；文件不存在、读不了或不是清单时为 null
     */
    fun parse(file: File?): TradeManifestItem? {
        // isFile turns away directories as well as missing paths before any read.
        if (file == null || !file.isFile) {
            return null
        }
        return try {
            // Gson returns null for an empty file instead of throwing.
            Gson().fromJson(file.readText(Charsets.UTF_8), TradeManifestItem::class.java)
        } catch (e: IOException) {
            null
        } catch (e: JsonParseException) {
            null
        }
    }
}
