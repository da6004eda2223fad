/*
 * Shows a server page inside a fragment. The path passed in the arguments under KEY_SERVER_PATH is
 * appended to Server.host, loaded into the layout's StateWebView, and link handling is given to
 * FeedWebFragmentOverrideUrlListener. Dark mode follows the current skin at creation and again on
 * every resume, so a skin change made while the fragment was paused shows when it returns.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformFragment
import com.baidu.netdisk.tradeplatform.library.view.web.StateWebView
import com.bralatec.themeskin.SkinUtils

class FeedWebFragment : TradePlatformFragment() {

    private var mServerPath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.tradeplatform_feed_fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key yields "", so the load is skipped only when arguments is null. An empty
        // path loads the bare host.
        mServerPath = arguments?.getString("KEY_SERVER_PATH", "")
        mServerPath?.apply {
            // host拼接Url地址
            val url = "${Server.host}$this"
            // The view is non-null here because onCreateView has already returned it.
            this@FeedWebFragment.view!!.findViewById<StateWebView>(R.id.web_view).apply {
                setDark(!SkinUtils.isLightSkin(activity))
                load(url, null)
                onShouldOverrideUrlLoading = FeedWebFragmentOverrideUrlListener(url, this@FeedWebFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs only after onViewCreated, so the inflated web view exists.
        view!!.findViewById<StateWebView>(R.id.web_view).apply {
            setDark(!SkinUtils.isLightSkin(activity))
        }
    }
}
