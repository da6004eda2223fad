/*
 * Shows a web verification page in a popup-style activity and tells the caller through a
 * ResultReceiver when the user closes it. start adds accessKey and verifyType query parameters to
 * the verify URL. It puts that URL, a tips string and the receiver into the Intent and launches
 * the activity. initView reads the receiver and tips back under the same extra keys. initFragment
 * passes every intent extra, including the URL, to a web view fragment, and that fragment sends
 * page actions to the handlers built in getActionManager.
 */
package com.baidu.netdisk.ui.verify

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.base.network.ServerURL
import com.baidu.netdisk.base.utils.StatusBarUtil
import com.baidu.netdisk.ui.webview.BaseWebViewActivity
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader
import com.baidu.netdisk.ui.webview.CookieSyncer
import com.baidu.netdisk.ui.webview.HybridWebViewController
import com.baidu.netdisk.ui.webview.WebViewDownloadListener
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder
import com.baidu.netdisk.ui.webview.hybrid.action.AccountActionHandler
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction
import com.baidu.netdisk.ui.webview.hybrid.action.DialogActionHandler
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPayProduct
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPermission
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiShare
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionVerify
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager
import com.baidu.xray.agent.instrument.XrayTraceInstrument

class VerifyPopupActivity : BaseWebViewActivity() {
    /**
     * Set from the intent in initView. It stays null when the caller passed no receiver, and then
     * closing reports nothing.
     */
    private var mReceiver: ResultReceiver? = null

    override fun getLayoutId(): Int {
        return R.layout.verify_popup_activity
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.check_huodong_bg_color))
        val intent = intent
        // These keys must match the ones start writes, or the receiver and tips come back null.
        mReceiver = intent?.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER")
        val tips = intent?.getStringExtra("com.baidu.netdisk.EXTRA_VERIFY_DIALOG_TIPS")
        val tipsDescription = findViewById<TextView>(R.id.description)
        tipsDescription?.text = tips
        val contentClose = findViewById<ImageView>(R.id.content_close)
        contentClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
                // finish runs before the null check, so the popup closes whether or not a receiver
                // exists. With a receiver, result code 2 is sent with an empty bundle.
                val receiver = mReceiver ?: return
                receiver.send(2, Bundle.EMPTY)
            }
        })
    }

    /**
     * Each call builds a new manager. The verify action gets mReceiver as it is at this moment, so
     * it sees null unless initView has already stored it.
     */
    override fun getActionManager(): IActionManager {
        return HybridActionManager.Builder()
                .setPageForwardAction(HybridActionForward(this))
                .setUiShareAction(HybridActionUiShare(this))
                .setDeviceClientAction(BaseViewAction(this))
                .setUiClipboardAction(HybridActionClipboard(this))
                .setSystemBuyAction(HybridActionPayProduct(this,this))
                .setPageCloseAction(FileActionHandler(this))
                .setEnvPermissionAction(HybridActionPermission(this))
                .setThirdAppAction(AccountActionHandler(this))
                .setAbilityTaskAction(DialogActionHandler(this))
                .setVerifyCodeAction(HybridActionVerify(this, mReceiver))
                .build()
    }

    override fun initFragment() {
        // The controller is the WebViewClient, and it sends page requests to the action handlers
        // built by getActionManager.
        val controller = HybridWebViewController(this, null, getActionManager())
        mFragment = WebViewFragmentBuilder()
                .setWebViewClient(controller)
                .setWebChromeClient(VerifyWebChromeClient())
                .setDownloadListener(WebViewDownloadListener())
                .setUrlLoader(CookieSyncUrlLoader(CookieSyncer(applicationContext)))
                .build()
        // All extras, including extra_url set by start, become the fragment's arguments.
        val argument: Bundle? = intent.extras
        mFragment.setArguments(argument)
        val fm = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.add(R.id.content, mFragment, "BaseWebViewFragment")
        // This allows the add to commit even after the activity state has been saved, but the add
        // may be lost if the activity is later restored.
        ft.commitAllowingStateLoss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The tracing enter and exit calls wrap the super call, so the trace covers the base
        // handling.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {
        fun start(context: Context?, resultReceiver : ResultReceiver?, ak: String, type: String, tips: String) {
            // For example, ak "abc" and type "1" add accessKey=abc and verifyType=1 to the verify
            // URL, with each value encoded by the Uri builder.
            val url: String = Uri.parse(ServerURL.getVerifyUrl()).buildUpon()
                    .appendQueryParameter("accessKey", ak)
                    .appendQueryParameter("verifyType", type)
                    .toString()
            val bundle = Bundle()
            bundle.putString("extra_url", url)
            val intent = Intent(context, VerifyPopupActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra("com.baidu.netdisk.EXTRA_VERIFY_DIALOG_TIPS", tips)
            intent.putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", resultReceiver)
            // If context is null, no activity starts and nothing is reported to the receiver.
            context?.startActivity(intent)
        }
    }
}
