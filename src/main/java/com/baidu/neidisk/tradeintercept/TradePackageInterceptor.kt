/*
 * Serves WebView requests from files stored under rootPath. The public constructor copies the
 * manifest's url-to-file pairs into entries. shouldInterceptRequest then takes the first pair
 * whose url is a substring of the request URL and streams the mapped file, with a MIME type
 * guessed from its extension. Returning null lets the WebView fetch the URL normally.
 */
package com.baidu.neidisk.tradeintercept

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.baidu.neidisk.model.TradeManifestItem
import com.baidu.neidisk.parser.ManifestParser
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * The primary constructor is private, so every instance is built through the manifest constructor
 * and starts with its entries loaded.
 */
class TradePackageInterceptor private constructor(private val context: Context, private val rootPath: String) : WebInterceptorBase() {
    private var packageFile: File? = null
    private var index: Int = -1
    private val entries = ArrayList<Pair<String, String>>()

    constructor(context: Context, rootPath: String, tradeManifestItem: TradeManifestItem) : this(context, rootPath) {
        loadItems(tradeManifestItem)
        ensureInitialized()
    }

    private fun loadItems(tradeManifestItem: TradeManifestItem?) {
        // Both the item and its files list are asserted non-null, so a manifest without files
        // throws NullPointerException here.
        tradeManifestItem!!.files!!.forEach {
            entries.add(Pair(it.url, it.filePath))
            it.prefetchList
        }
    }


    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        Log.d(TAG, "TradePackageInterceptor intercept url " + url + " thread:" +
                Process.myTid())
        if (entries.isEmpty() && packageFile != null) {
            reloadManifest()
        }
        ensureInitialized()
        // Entries are checked in manifest order, and the first substring match decides the
        // response even when its file is missing. A broader url listed earlier therefore shadows
        // narrower ones.
        entries.forEach {
            if (url.contains(it.first)) {
                val composeFile = File(rootPath + File.separator +
                        it.second)
                // When the mapped file is missing under rootPath, null is returned and the request
                // goes to the network.
                return try {
                    WebResourceResponse(getMimeType(it.second), "UTF-8",
                            FileInputStream(composeFile))
                } catch (e: FileNotFoundException) {
                    null
                }
            }
        }
        return null
    }

    private fun reloadManifest() {
        val manifestItem = ManifestParser().parse(packageFile)
        loadItems(manifestItem)
    }

    private fun ensureInitialized() {
        // 暂无需要初始化的内容
    }

    /**
     * Falls back to text/html whenever the extension is absent or unknown to MimeTypeMap.
     */
    private fun getMimeType(uri: String?): String {
        val mime = MimeTypeMap.getSingleton()
        val ext = getExtension(uri)
        if (ext != null) {
            val mimeType = mime.getMimeTypeFromExtension(ext)
            if (!TextUtils.isEmpty(mimeType)) {
                return mimeType
            }
        }
        return "text/html"
    }

    private fun getExtension(uri: String?): String? {
        if (uri == null) {
            return null
        }

        // For "js/app.js" the dot is at index 6 and the result is "js". A trailing dot, as in
        // "name.", or no dot at all gives null.
        var dot = uri.lastIndexOf(".")
        return if (dot >= 0 && dot < uri.length - 1) uri.substring(dot + 1) else null
    }

    companion object {

        private const val TAG = "TradePackageInterceptor"
    }

}
