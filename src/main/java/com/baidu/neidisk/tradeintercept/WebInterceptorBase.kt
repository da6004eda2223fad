package com.baidu.neidisk.tradeintercept

import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * 拦截 WebView 的请求：返回本地应答，或 null 让 WebView 自己去取。
 */
abstract class WebInterceptorBase {

    abstract fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse?
}
