package com.baidu.neidisk.parser

import android.util.Log
import com.baidu.neidisk.model.TradeManifestItem
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException

/**
 * Reads an offline H5 package's manifest (JSON) file.
 */
class ManifestParser {

    /**
     * The manifest, or null when the file is missing, unreadable or not a manifest.
     */
    fun parse(file: File?): TradeManifestItem? {
        if (file == null || !file.isFile) {
            return null
        }
        return try {
            Gson().fromJson(file.readText(Charsets.UTF_8), TradeManifestItem::class.java)
        } catch (e: IOException) {
            Log.w(TAG, "manifest unreadable: $file", e)
            null
        } catch (e: JsonParseException) {
            Log.w(TAG, "manifest malformed: $file", e)
            null
        }
    }

    companion object {
        private const val TAG = "ManifestParser"
    }
}
