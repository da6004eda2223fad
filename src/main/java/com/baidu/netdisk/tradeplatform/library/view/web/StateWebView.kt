/*
 * Tracks a WebView's load state through its own WebViewClient and WebChromeClient, reports it
 * through lambda properties, and pushes the app's light or dark skin into the page once a load has
 * finished. Each constructor installs the clients and starts in READY. load() or reload() resets
 * the state, and onPageStarted sets READY again. Error callbacks set FAILED, and onPageFinished
 * promotes the state to FINISHED only when no error was recorded. onPageFinished then sends the
 * theme and notifies listeners. Progress events are routed through notifyStateChanged, so the
 * state at that moment decides whether onLoading, onLoadFinish or onError fires.
 */
package com.baidu.netdisk.tradeplatform.library.view.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.library.view.web.loader.UrlLoader
import com.baidu.netdisk.tradeplatform.library.view.web.native_.callback.CallH5Entity
import com.baidu.netdisk.ui.webview.hybrid.call.HybridCallHelper
import com.baidu.netdisk.ui.webview.hybrid.call.ICallEntity
import com.bralatec.themeskin.SkinUtils
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayWebViewInstrument

import org.apache.http.params.HttpParams
import org.json.JSONObject

/**
 * StateWebView，能一定程度上反映 webview 的加载状态
 */
@Tag("StateWebView")
@Instrumented
class StateWebView : WebView {

    /**
     * webview 状态相关的枚举
     */
    enum class WebState {
        READY, FINISHED, FAILED
    }

    enum class WebDarkState {
        UNDEFINED, LIGHT, DARK
    }

    // 记录当前 url
    var currentUrl: String? = null
    /**
     * Set only by setDark. When true, load() skips a call whose url equals currentUrl.
     */
    private var enableDark = false
    /**
     * Written by the client callbacks and by load and reload. changeTheme acts only while this is
     * FINISHED.
     */
    var state: WebState = WebState.READY

    /**
     * Holds a WebView error code, a main-frame HTTP status of 404 or 500, or -50000 after an SSL
     * error. onError receives it when the FAILED state is notified.
     */
    var lastError: Int = 0

    /**
     * Reset to UNDEFINED on each load(). After changeTheme runs on a finished page, it always
     * matches the current skin mode.
     */
    private var darkState = WebDarkState.UNDEFINED

    /**
     * Last value from onProgressChanged, which WebView reports in the range 0 to 100.
     */
    var loadProgress: Int = 0

    /**
     * Returning null falls through to false in StateWebClient, so WebView loads the url itself.
     */
    var onShouldOverrideUrlLoading: ((view: WebView?, url: String) -> Boolean?)? = null

    var onReceivedTitle: ((title: String?) -> Unit)? = null

    var onShowFileChooser: ((filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) -> Unit)? =
            null

    /**
     * webview Loading 状态回调
     */
    var onLoading: ((progress: Int) -> Unit)? = null

    /**
     * webview 加载成功 回调
     */
    var onLoadFinish: (() -> Unit)? = null

    /**
     * webview 加载失败 回调
     */
    var onError: ((code: Int) -> Unit)? = null

    /**
     * The page only receives the new theme if the current load has already reached FINISHED.
     * Otherwise the theme is applied by onPageFinished.
     */
    fun setDark(dark: Boolean) {
        enableDark = dark
        changeTheme()
    }

    /**
     * On M and later, MStateWebClient is used so the WebResourceRequest-based error callbacks are
     * also handled.
     */
    constructor(context: Context) : super(context) {
        disableAccessibility()
        initView()
        initSetting()
        webChromeClient = StateWebChromeClient()
        XrayWebViewInstrument.setWebViewClient(this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) MStateWebClient() else
            StateWebClient())
        state = WebState.READY
    }

    /**
     * StateWebView 构造函数
     *
     * @param context context
     * @param attrs   attrs
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        disableAccessibility()
        initView()
        initSetting()
        webChromeClient = StateWebChromeClient()
        XrayWebViewInstrument.setWebViewClient(this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) MStateWebClient() else
            StateWebClient())
        state = WebState.READY
    }

    /**
     * StateWebView 构造函数
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs,
            defStyle) {
        disableAccessibility()
        initView()
        initSetting()
        webChromeClient = StateWebChromeClient()
        XrayWebViewInstrument.setWebViewClient(this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) MStateWebClient() else
            StateWebClient())
        state = WebState.READY
    }

    /**
     * 初始化相关属性
     */
    private fun initView() {
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")
        // Turns off the over-scroll glow and stretch at the page edges.
        setOverScrollMode(View.OVER_SCROLL_NEVER)
    }

    /**
     * 销毁此 webview
     */
    fun destroyView() {
        // Loading is stopped and the client detached before destroy(), so the state callbacks do
        // not fire on a view that is being torn down.
        stopLoading()
        XrayWebViewInstrument.setWebViewClient(this, null)
        setDownloadListener(null)
        clearCache(false)
        destroyDrawingCache()
        clearFormData()
        clearHistory()
        clearMatches()
        clearSslPreferences()
        destroy()
    }

    /**
     * 初始化 Setting
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun initSetting() {
        val webSettings = settings
        // 是否可调用js
        webSettings.setJavaScriptEnabled(true)
        // 是否支持缩放
        webSettings.setSupportZoom(false)
        // 是否显示缩放按钮
        webSettings.setBuiltInZoomControls(false)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setDomStorageEnabled(true)
        // 禁用掉file域的权限
        webSettings.setAllowFileAccess(false)
        // Both setters exist only from JELLY_BEAN on, which matches the @TargetApi above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false)
            webSettings.setAllowUniversalAccessFromFileURLs(false)
        }
    }

    fun load(url: String, params: HttpParams?) {
        // With dark mode enabled, calling load("a") twice loads the page only once. The second
        // call returns here and keeps the current state.
        if (enableDark && url == currentUrl) {
            return
        }
        currentUrl = url
        state = WebState.READY // ready to load
        darkState = WebDarkState.UNDEFINED // init dark state
        // currentUrl is recorded before the load starts, even though UrlLoader performs the actual
        // request.
        UrlLoader(context).load(this, url, params)
    }

    override fun reload() {
        // A page that failed stays FAILED in onPageFinished unless something resets it, so the
        // state is cleared here as well as in onPageStarted.
        state = WebState.READY
        super.reload()
    }

    /**
     * 是否可以返回上一页，如果可以返回则后退到上一页
     *
     * @return 是否可以返回上一页
     */
    fun back(): Boolean {
        // Returns false without navigating when there is no history entry to go back to.
        val b = canGoBack()
        if (b) {
            goBack()
        }
        return b
    }

    // disable 4.2.x Accessibility
    private fun disableAccessibility() {
        // Runs only on API 17. On every other level this method does nothing.
        if (Build.VERSION.SDK_INT != 17) {
            return
        }
        try {
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (!am.isEnabled) {
                return
            }
            // Reflection on a hidden AccessibilityManager method. Any failure, such as a missing
            // method, is caught and ignored below.
            val setState = am.javaClass.getDeclaredMethod("setState",
                    Integer.TYPE)
            setState.isAccessible = true
            setState.invoke(am, 0)
        } catch (e: Exception) {
        }

    }

    private fun notifyStateChanged(state: WebState) {
        // Called from onPageFinished and on every progress change. Once a page is FINISHED, each
        // later progress event calls onLoadFinish again rather than onLoading.
        when (state) {
            WebState.READY -> {
                onLoading?.invoke(loadProgress)
            }
            WebState.FINISHED -> {
                onLoadFinish?.invoke()
            }
            WebState.FAILED -> {
                onError?.invoke(lastError)
            }
            else -> {
            }
        }
    }

    fun changeTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (state == WebState.FINISHED) {
                try {
                    // Exactly one of these branches runs unless darkState already matches the
                    // skin, so darkState is never UNDEFINED after this block.
                    if (SkinUtils.isDarkMode() && darkState != WebDarkState.DARK) {
                        darkState = WebDarkState.DARK // 从白到黑
                    } else if (!SkinUtils.isDarkMode() && darkState != WebDarkState.LIGHT) {
                        darkState = WebDarkState.LIGHT // 从黑到白
                    }
                    // Built from the settled darkState, so it is non-null here. The current theme
                    // is re-sent on every call, even when nothing changed.
                    val callH5 = getDarkH5Entity(darkState)
                    if (callH5 != null) {
                        HybridCallHelper.dispatchCall(this, callH5)
                    }
                } catch (e: Exception) {
                    e(e)
                }

            }
        }
    }

    private fun getDarkH5Entity(darkState: WebDarkState): ICallEntity? {
        val json = JSONObject()
        // LIGHT maps to "0" and DARK to "1". UNDEFINED gives null, so no call is sent.
        val themeInfo = when (darkState) {
            WebDarkState.LIGHT -> "0"
            WebDarkState.DARK -> "1"
            else -> null
        }
        return if (themeInfo != null) {
            json.put("themeinfo", themeInfo)
            CallH5Entity("changeTheme", 1, "", json)
        } else {
            null
        }
    }

    // using common webviewclient
    open inner class StateWebClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            d(" WB DBG WebViewClient shouldOverrideUrlLoading " + url)
            // Only a non-null result from the lambda decides the override. A null result or no
            // lambda leaves the navigation to WebView.
            onShouldOverrideUrlLoading?.apply {
                invoke(view, url)?.let {
                    return it
                }
            }
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            d(" WB DBG WebViewClient onPageStarted $url")
            state = WebState.READY
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            d(" WB DBG WebViewClient onPageFinished $url")
            // A FAILED state set by an error callback earlier in this load is kept. For example, a
            // main-frame 404 makes this call notify onError(404) instead of onLoadFinish.
            if (state != WebState.FAILED) {
                state = WebState.FINISHED
            }
            // The theme is sent before the finish listener runs. It is only sent when the state is
            // FINISHED.
            changeTheme()
            notifyStateChanged(state)
        }


        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                                     failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            d(" WB DBG WebViewClient onReceivedError $failingUrl errorCode:$errorCode description:$description")
            // No listener is called here. onError fires later, when onPageFinished or a progress
            // event notifies the FAILED state.
            lastError = errorCode
            state = WebState.FAILED
        }


        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            d(" WB DBG WebViewClient onPageFinished " + error + " handler:" + handler + " ")
            // onError is invoked right away with the fixed SSL code. onPageFinished or progress
            // events may deliver the same code again through notifyStateChanged.
            onError?.invoke(-50000)
            lastError = -50000

            state = WebState.FAILED // 失败, 需要重新加载
        }
    }

    open inner class MStateWebClient : StateWebClient() {

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            // A null response gives 0, which never matches the checked statuses.
            val statusCode = errorResponse?.statusCode ?: 0
            // Only 404 and 500 on the main frame mark the load as failed. Other error statuses
            // and sub-resources leave the state alone, and a null response gives 0, which is ignored.
            if (request?.isForMainFrame == true && (404 == statusCode || 500 == statusCode)) {
                lastError = statusCode
                state = WebState.FAILED // 失败, 需要重新加载
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Reports -1 for any failing request, sub-resources included. It leaves state and
            // lastError unchanged.
            d(" WB DBG WebViewClient onReceivedError $error request:request ")
            onError?.invoke(-1)
        }
    }

    open inner class StateWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            d(" WB DBG WebChromeClient onProgressChanged:" + newProgress + " state:" + state)
            loadProgress = newProgress
            // The current state is passed through, so progress only reaches onLoading while the
            // state is READY.
            notifyStateChanged(state)
        }

        /**
         * Returning false lets WebView handle the alert with its default behaviour. This override
         * only logs.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            d(" WB DBG WebChromeClient onJsAlert:$url")
            return false
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            d(" WB DBG WebChromeClient onJsConfirm:$url")
            return false
        }

        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            d(" WB DBG WebChromeClient onJsPrompt:$url")
            return false
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            d(" WB DBG WebChromeClient onReceivedTitle:$title")
            super.onReceivedTitle(view, title)
            // Null or empty titles are dropped, so the listener only ever sees non-empty text.
            title?.let {
                if (it.isNotEmpty()) {
                    onReceivedTitle?.invoke(it)
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
            // Returning true tells WebView the chooser request is handled. The lambda is therefore
            // expected to complete filePathCallback.
            onShowFileChooser?.let { it(filePathCallback, fileChooserParams) }
            return true
        }
    }
}
