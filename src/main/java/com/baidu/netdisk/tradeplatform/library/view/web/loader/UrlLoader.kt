package com.baidu.netdisk.tradeplatform.library.view.web.loader

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.tradeplatform.library.Account
import org.apache.http.params.HttpParams

/**
 * Loads a page of the trade platform into a web view signed in as the account: its BDUSS/STOKEN
 * cookies are set for the page's host first, if that is one of the app's own servers
 * ([NetworkConfig.isTrustedUrl]). Pages of any other host get no account cookie.
 */
class UrlLoader(private val context: Context) {

    /**
     * [params] are the request's settings (none needed to show a page).
     */
    fun load(webView: WebView, url: String, params: HttpParams?) {
        val host = Uri.parse(url).host
        if (host != null && NetworkConfig.isTrustedUrl(url)) {
            val cookies = CookieManager.getInstance()
            cookies.setAcceptCookie(true)
            Account.bduss?.let { cookies.setCookie(url, "BDUSS=$it; domain=$host; path=/; httponly") }
            Account.stoken?.let { cookies.setCookie(url, "STOKEN=$it; domain=$host; path=/; httponly") }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookies.flush()
            } else {
                @Suppress("DEPRECATION")
                CookieSyncManager.createInstance(context).sync()
            }
        }
        webView.loadUrl(url)
    }
}
