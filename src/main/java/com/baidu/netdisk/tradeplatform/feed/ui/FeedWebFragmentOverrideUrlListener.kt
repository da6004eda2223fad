/*
 * Decides where a link tapped in a web tab opens: the tab's own address stays in the WebView, and
 * any other address starts a WebActivity, unless the fragment has no activity.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.support.v4.app.Fragment
import android.webkit.WebView
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity

/**
 * 网页 tab 的链接：tab 自己的地址留在 tab 里加载，页面里点开的其他链接在新的网页里打开。
 */
class FeedWebFragmentOverrideUrlListener(private val tabUrl: String, private val fragment: Fragment)
    : (WebView?, String) -> Boolean? {

    override fun invoke(view: WebView?, url: String): Boolean? {
        if (url == tabUrl) {
            // Returning null leaves the decision to the WebView's default handling, so the tab's
            // own page loads in place.
            return null
        }
        // When the fragment is detached, no new screen is opened and the default handling applies.
        val context = fragment.activity ?: return null
        WebActivity.start(context, null, url)
        // Returning true reports that the link was handled here.
        return true
    }
}
