package com.baidu.neidisk.tradeintercept

import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * Answers a web page's requests from somewhere other than the network. An answer of null lets
 * the request go on to the network.
 */
abstract class WebInterceptorBase {

    abstract fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse?
}
