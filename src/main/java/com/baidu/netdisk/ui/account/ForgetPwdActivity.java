/*
 * Shows the server's password-reset page in a WebView built in code, with no layout file.
 */
package com.baidu.netdisk.ui.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.base.network.NetworkConfig;

/**
 * The account service's page for resetting a forgotten password.
 */
public class ForgetPwdActivity extends BaseActivity {

    @Override
    protected void initView() {
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this view instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(NetworkConfig.getServerUrl() + "passport/getpass");
    }
}
