package com.baidu.neidisk.monitor

import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The web view settings of the offline H5 pages, whose load times are measured: scripts and
 * page storage on, cached resources used according to their headers.
 */
object WebViewMonitorSetting {

    @JvmStatic
    fun changeWebViewSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }
}
