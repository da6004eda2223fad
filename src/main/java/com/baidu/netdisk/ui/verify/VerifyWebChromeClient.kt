package com.baidu.netdisk.ui.verify

import com.baidu.netdisk.ui.webview.ProgresslessChromeClient

/**
 * The verify popup's page client: the popup is small and shows no progress bar over the page.
 */
class VerifyWebChromeClient : ProgresslessChromeClient()
