/*
 * A WebViewClient that serves page resources from an offline package when package data for the
 * given id is available, and otherwise forwards them to the delegate client. Every other callback
 * is forwarded to the delegate unchanged. Page start, finish and error events are also recorded in
 * an optional PagePerformanceLogger, which is uploaded when the page finishes. The init block runs
 * before the secondary constructor's body, so the interceptor already exists when pageStats is
 * set.
 */
package com.baidu.netdisk.ui.webview

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.baidu.neidisk.tradeintercept.TradePackageInterceptor
import com.baidu.neidisk.tradeintercept.WebInterceptorBase
import com.baidu.netdisk.wap.offlinepackage.OfflinePackageHelper

/**
 * 离线包WebViewClient实现
 * 该Client为委托调用，不影响原有的Client各回调调用
 * @see OfflineH5PackageActivity
 */
class OfflineWebViewClient(private val activity: Activity, private val clientDelegate: WebViewClient, pkgId: String) :
    BaseWebViewClient(activity, null) {
    /**
     * Stays null when the package map has no entry for the id, or when the entry lacks a manifest
     * item or a package path. In that case every request goes to the delegate.
     */
    private var interceptor: WebInterceptorBase? = null
    private var pageStats: PagePerformanceLogger? = null

    /**
     * pkgVersion is copied into the logger only when both the logger and the package's version are
     * non-null.
     */
    constructor(activity: Activity, delegate: WebViewClient, pkgId: String, pageStats: PagePerformanceLogger?)
            : this(activity, delegate, pkgId) {
        this.pageStats = pageStats
        val version = OfflinePackageHelper.packageMap[pkgId]?.version
        version?.run {
            this@OfflineWebViewClient.pageStats?.pkgVersion = this
        }
    }

    init {
        val manifestItem = OfflinePackageHelper.packageMap[pkgId]?.getManifestItem()
        val pkgPath = OfflinePackageHelper.packageMap[pkgId]?.getPackagePath()
        if (manifestItem != null && pkgPath != null) {
            interceptor = TradePackageInterceptor(activity, pkgPath, manifestItem)
        }
    }

    /**
     * When an interceptor exists, its result is returned even if it is null, and the delegate is
     * not consulted for that request.
     */
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        Log.d("H5Offline", "FastWebViewClient shouldInterceptRequest is " + url + ", interceptor is " + interceptor)
        return if (interceptor == null) {
            clientDelegate.shouldInterceptRequest(view, url)
        } else {
            interceptor?.shouldInterceptRequest(view, url)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Requests from the newer overload are reduced to their URL string, so both overloads
        // share one routing rule and the method and headers are not used.
        return shouldInterceptRequest(view, request.url.toString())
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The end time is set first and upload is called last, so the uploaded record includes the
        // layout end time.
        pageStats?.run {
            this.layoutEndTime = System.currentTimeMillis()
            // userId receives the path of the view's original URL. If the view or its original URL
            // is null, the earlier value is kept.
            view?.originalUrl?.run {
                val uri = Uri.parse(this)
                pageStats?.userId = uri.path
            }
            upload()
        }
        clientDelegate.onPageFinished(view, url)
    }

    /**
     * Overrides without logging return or act exactly as the delegate does, keeping the hybrid
     * controller's behaviour in place.
     */
    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return clientDelegate.shouldOverrideKeyEvent(view, event)
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        clientDelegate.onSafeBrowsingHit(view, request, threatType, callback)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        clientDelegate.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        pageStats?.run {
            // Each error replaces the last recorded code and message, so only the most recent
            // error reaches the upload.
            this.errorCode = errorCode
            this.errorMsg = description
        }
        clientDelegate.onReceivedError(view, errorCode, description, failingUrl)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
        pageStats?.run {
            this.errorCode = error.errorCode
            this.errorMsg = error.description.toString()
        }
        clientDelegate.onReceivedError(view, request, error)
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return clientDelegate.onRenderProcessGone(view, detail)
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        clientDelegate.onReceivedLoginRequest(view, realm, account, args)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        clientDelegate.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageStats?.run {
            // The start time is recorded before the delegate runs; onPageFinished later adds the
            // layout end time to the same logger.
            pageStartTime = System.currentTimeMillis()
        }
        clientDelegate.onPageStarted(view, url, favicon)
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        clientDelegate.onScaleChanged(view, oldScale, newScale)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return clientDelegate.shouldOverrideUrlLoading(view, url)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return clientDelegate.shouldOverrideUrlLoading(view, request)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        clientDelegate.onPageCommitVisible(view, url)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        clientDelegate.onUnhandledKeyEvent(view, event)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        clientDelegate.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        clientDelegate.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        clientDelegate.onReceivedSslError(view, handler, error)
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        clientDelegate.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        clientDelegate.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        clientDelegate.onLoadResource(view, url)
    }
}
