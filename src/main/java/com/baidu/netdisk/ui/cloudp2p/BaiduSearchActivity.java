package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web search page that the search page opens for a query: it shows the search result url in a
 * web view, and links stay inside it.
 */
public class BaiduSearchActivity extends Activity {

    private static final String EXTRA_URL = "extra_url";

    /**
     * The intent that opens url here; null for an empty url.
     */
    public static Intent getStartIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return new Intent(context, BaiduSearchActivity.class).putExtra(EXTRA_URL, url);
    }

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
