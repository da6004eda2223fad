package com.baidu.netdisk.tradeplatform.library.view.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity

/**
 * 交易平台的网页：打开 "KEY_URL" 的页面（已登录），标题取 "KEY_TITLE"，没有时用页面自己的标题；
 * 返回键先在页面历史里后退。
 */
class WebActivity : TradePlatformActivity() {

    private var webView: StateWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_web)
        val title = intent.getStringExtra(KEY_TITLE)
        val titleView = findViewById<TextView>(R.id.title_bar_tv)
        titleView.text = title
        findViewById<android.view.View>(R.id.title_bar_back_img).setOnClickListener { onBackPressed() }
        webView = findViewById<StateWebView>(R.id.web_view).apply {
            if (title.isNullOrEmpty()) {
                onReceivedTitle = { pageTitle -> titleView.text = pageTitle }
            }
            intent.getStringExtra(KEY_URL)?.takeIf { it.isNotBlank() }?.let { load(it, null) }
        }
    }

    override fun onBackPressed() {
        if (webView?.back() != true) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.destroyView()
        super.onDestroy()
    }

    companion object {
        const val KEY_URL = "KEY_URL"
        const val KEY_TITLE = "KEY_TITLE"

        fun start(context: Context, title: String?, url: String) {
            val intent = Intent(context, WebActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }
}
