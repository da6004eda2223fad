/*
 * Decides which links the WebView loads itself: http and https pages stay inside it, and any other
 * scheme is sent to the system as a browsable VIEW intent. Page start, finish and load errors are
 * passed to the owning BaseWebViewFragment, found through BaseWebChromeClient.getFragment. After
 * each finished page, the URL and title are reported to the optional title callback.
 */
package com.baidu.netdisk.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

import java.lang.ref.WeakReference;

/**
 * Keeps web pages in the web view, hands other schemes (tel:, mailto:, app links) to the system,
 * and tells the fragment and the title listener how loading goes.
 */
public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";

    /**
     * A weak reference, so the client does not keep a closed activity from being garbage
     * collected.
     */
    protected WeakReference<Activity> mActivityReference;

    @Nullable
    protected final ITitleChangeCallBack mTitleChangeCallBack;

    public BaseWebViewClient(Activity activity, @Nullable ITitleChangeCallBack titleChangeCallBack) {
        mActivityReference = new WeakReference<Activity>(activity);
        mTitleChangeCallBack = titleChangeCallBack;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty or null URL is swallowed: returning true stops the WebView from loading it.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        // The scheme is compared ignoring case, so "HTTPS" also stays in the WebView. A URL with
        // no scheme gives null here and falls through to the intent path.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Activity activity = mActivityReference.get();
        // If the activity is gone or finishing, the link is dropped rather than started from a
        // dead context.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE limits the targets to activities that accept links opened from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the scheme, it is only logged; true is still returned so the WebView
            // does not try to load it as a page.
            NetDiskLog.w(TAG, "no app for " + scheme);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload used on newer platforms delegates to the string version, so
        // both follow the same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BaseWebViewFragment fragment = BaseWebChromeClient.getFragment(view);
        if (fragment != null) {
            fragment.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BaseWebViewFragment fragment = BaseWebChromeClient.getFragment(view);
        if (fragment != null) {
            fragment.onPageFinished();
        }
        if (mTitleChangeCallBack != null && view != null) {
            // The URL is passed along because a page without a title reports its address as the
            // title; BaseWebViewActivity.onTitleChange uses it to skip that case.
            mTitleChangeCallBack.onTitleChange(url, view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        NetDiskLog.w(TAG, "load error " + errorCode + " " + description);
        BaseWebViewFragment fragment = BaseWebChromeClient.getFragment(view);
        if (fragment != null) {
            // The fragment hides the WebView and shows its empty view with a load-error message.
            fragment.showLoadError();
        }
    }
}
