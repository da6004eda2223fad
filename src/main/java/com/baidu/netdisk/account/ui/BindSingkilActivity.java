package com.baidu.netdisk.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.base.network.NetworkConfig;

/**
 * The carrier's page where the user binds a free-data card (singkil/bindpage on the server, told
 * where it was opened from). Leaving the page answers the caller with RESULT_OK, which then asks
 * the server for the account's card state.
 */
public class BindSingkilActivity extends BaseActivity {

    private static final String EXTRA_FROM = "com.baidu.netdisk.extra.BIND_SINGKIL_FROM";

    private WebView mWebView;

    public static void startBindSingkilActivity(Activity activity, int requestCode) {
        startBindSingkilActivity(activity, requestCode, 0);
    }

    /**
     * @param from where the binding was started from (0 the personal page, 24 the video player)
     */
    public static void startBindSingkilActivity(Activity activity, int requestCode, int from) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, BindSingkilActivity.class)
                .putExtra(EXTRA_FROM, from), requestCode);
    }

    @Override
    protected void initView() {
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        setResult(RESULT_OK);
        mWebView.loadUrl(NetworkConfig.getServerUrl() + "singkil/bindpage?from="
                + getIntent().getIntExtra(EXTRA_FROM, 0));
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
