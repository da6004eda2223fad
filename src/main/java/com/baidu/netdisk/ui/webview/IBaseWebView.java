package com.baidu.netdisk.ui.webview;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * A web page fragment as other components see it.
 */
public interface IBaseWebView {

    /**
     * The fragment's arguments; "extra_url" is the page to open.
     */
    void setFragmentArguments(Bundle arguments);

    WebView getBaseWebView();
}
