/*
 * Passes each page title the WebView reports, along with the view's original URL, to the title
 * callback, and logs it.
 */
package com.baidu.netdisk.ui.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2

class TitleChromeClient(private val titleCallback: ITitleChangeCallBack) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String) {
        titleCallback.onTitleChange(view.originalUrl, title)
        Logger2.d("OfflineH5PackageActivity", "title change $title")
    }
}
