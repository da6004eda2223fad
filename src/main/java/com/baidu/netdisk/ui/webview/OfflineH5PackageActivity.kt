/*
 * Hosts a WebView fragment that shows an H5 page from an offline package. getStartIntent packs the
 * URL, package id and immersion flag into the extras. initFragment then reads them back and wraps
 * a HybridWebViewController in an OfflineWebViewClient tied to that package. One
 * PagePerformanceLogger instance is given to both the client and the fragment, so both record into
 * the same object. In immersion mode the title bar is hidden, and WindowStatusCallback makes the
 * status bar transparent with content laid out beneath it.
 */
package com.baidu.netdisk.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.Window
import com.baidu.neidisk.monitor.WebViewMonitorSetting
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.ui.webview.hybrid.action.AccountActionHandler
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction
import com.baidu.netdisk.ui.webview.hybrid.action.DialogActionHandler
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionCacheState
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionDownloadAbility
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionFileOperation
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionNovelShelf
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPayProduct
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPermission
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPlayCore
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionSystemDownPath
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiShare
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import kotlin.jvm.JvmStatic

/**
 * 加载离线包方式的H5页面
 * 自定义跳转方法，获取扩展参数 packageId
 */
class OfflineH5PackageActivity : BaseWebViewActivity() {

    companion object {
        const val EXTRA_PACKAGE_ID = "package_id"
        const val EXTRA_IMMERSION = "extra_immersion"
        const val TAG = "OfflineH5PackageActivity"

        /**
         * Defaults to immersion mode; initFragment uses the same default of true when the extra is
         * missing.
         */
        @JvmStatic
        fun getStartIntent(context: Context, url: String, packageId: String): Intent {
            return getStartIntent(context, url, packageId, true)
        }

        @JvmStatic
        fun getStartIntent(context: Context, url: String, packageId: String, isImmersion: Boolean): Intent {
            val bundle = Bundle().apply {
                putString(EXTRA_PACKAGE_ID, packageId)
                // This key is a literal rather than a constant. initFragment passes the whole
                // extras bundle to the fragment as its arguments.
                putString("extra_url", url)
                putBoolean(EXTRA_IMMERSION, isImmersion)
            }
            return Intent(context, OfflineH5PackageActivity::class.java).apply {
                // Starting an activity from a non-Activity context requires NEW_TASK. Assigning
                // flags replaces them, which changes nothing here because the new Intent has no
                // flags yet.
                if(context !is Activity){
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                putExtras(bundle)
            }
        }
    }

    /**
     * Builds a new manager on each call. Every handler is bound to this activity, and some also
     * take it as a second argument.
     */
    override fun getActionManager(): IActionManager = HybridActionManager.Builder().apply {
        this.setPageForwardAction(HybridActionForward(this@OfflineH5PackageActivity))
                .setUiShareAction(HybridActionUiShare(this@OfflineH5PackageActivity))
                .setDeviceClientAction(BaseViewAction(this@OfflineH5PackageActivity))
                .setUiClipboardAction(HybridActionClipboard(this@OfflineH5PackageActivity))
                .setSystemBuyAction(HybridActionPayProduct(this@OfflineH5PackageActivity, this@OfflineH5PackageActivity))
                .setPageCloseAction(FileActionHandler(this@OfflineH5PackageActivity))
                .setEnvPermissionAction(HybridActionPermission(this@OfflineH5PackageActivity))
                .setThirdAppAction(AccountActionHandler(this@OfflineH5PackageActivity))
                .setAbilityTaskAction(DialogActionHandler(this@OfflineH5PackageActivity))
                .setSystemDownpathAction(HybridActionSystemDownPath(this@OfflineH5PackageActivity))
                .setDownloadAction(HybridActionDownloadAbility(this@OfflineH5PackageActivity, this@OfflineH5PackageActivity))
                .setOfflineCacheAction(HybridActionCacheState(this@OfflineH5PackageActivity))
                .setMediaPlayAction(HybridActionPlayCore(this@OfflineH5PackageActivity))
                .setFileOperationAction(HybridActionFileOperation(this@OfflineH5PackageActivity, this@OfflineH5PackageActivity))
                .setNovelShelfAction(HybridActionNovelShelf(this@OfflineH5PackageActivity))
    }.build()

    override fun initFragment() {
        // The manager is passed to the hybrid controller, which then becomes the delegate of
        // OfflineWebViewClient.
        val manager = getActionManager()
        val hybridClient = HybridWebViewController(this, null, manager)
        val packageId = intent.getStringExtra(EXTRA_PACKAGE_ID)
        var perfLogger = PagePerformanceLogger(packageId)
        val client = OfflineWebViewClient(this, hybridClient, packageId, perfLogger)
        // A missing extra counts as immersion mode, matching the shorter getStartIntent overload.
        val enterImmersion = intent.getBooleanExtra(EXTRA_IMMERSION, true)
        mFragment = WebViewFragmentBuilder().setWebViewClient(client)
            .setWebView(NetDiskWebView(this).also {
                WebViewMonitorSetting.changeWebViewSettings(it)
            })
            .setWebChromeClient(TitleChromeClient(this))
            .setDownloadListener(WebViewDownloadListener())
            .setPageLogger(perfLogger)
            .setUrlLoader(CookieSyncUrlLoader(CookieSyncer(applicationContext), true))
            .apply {
                // mTitleBar is the inherited title bar. Only immersion mode installs the state
                // callback, so the status bar is left alone when the title bar is shown.
                if (enterImmersion) {
                    mTitleBar.setRootViewVisible(false)
                    setStateCallback(WindowStatusCallback())
                } else {
                    mTitleBar.setRootViewVisible(true)
                }
            }.build()
        try {
            // A failure while setting the arguments is logged and swallowed. The fragment is still
            // added, but without the URL and package extras.
            mFragment!!.arguments = intent.extras
        } catch (e: Exception) {
            Logger2.e(TAG, e.message, e)
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.content, mFragment!! as Fragment, "BaseWebViewFragment")
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the cost of the transaction not being restored with that state.
        transaction.commitAllowingStateLoss()
    }

    override fun isActivityDark() = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The trace-instrumentation calls bracket the superclass call, so any time spent in it is
        // attributed to this activity.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    /**
     * Keeps the activity from onAttach and reapplies the transparent status bar on attach and on
     * every resume. Both call sites pass false, so the light-status-bar branch is never taken from
     * this class.
     */
    class WindowStatusCallback : IStateCallback {
        private var activity: Activity? = null
        override fun onAttach(activity: Activity?) {
            this.activity = activity
            activity?.window?.let {
                applyImmersiveStatusBar(it, false)
            }
        }

        override fun onResume() {
            activity?.window?.let {
                applyImmersiveStatusBar(it, false)
            }
        }

        override fun onPause() {

        }

        private fun applyImmersiveStatusBar(window: Window, isFitSystemWindows: Boolean) {
            // Below Lollipop the window is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
                // The light-status-bar flag is added only when fitting is requested and the
                // platform is M or newer. Otherwise only stable and full-screen layout are set,
                // which lets the page draw under the status bar.
                val flags = if (isFitSystemWindows && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                window.decorView.systemUiVisibility = flags
            }
        }

        override fun onFragmentVisibilityChanged(fragment: BaseWebViewFragment?, isVisible: Boolean) {

        }

        override fun onDestroyView() {
        }
    }
}
