/*
 * Shows one web page whose URL comes from the "extra_url" argument. The package-visible fields are
 * optional parts; any left null in onCreateView fall back to BaseWebViewClient,
 * BaseWebChromeClient or a plain NetDiskWebView. onCreateView builds the web view and links it to
 * this fragment, and onViewCreated then loads the URL. From then on the clients call
 * onPageStarted, onProgressChanged, onPageFinished and showLoadError to drive the progress bar and
 * the empty view. onDestroyView unlinks and destroys the web view, so later calls must handle
 * mWebView being null.
 */
package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;

/**
 * Shows one web page: the URL comes from the argument "extra_url". Put together by
 * {@link WebViewFragmentBuilder}.
 */
public class BaseWebViewFragment extends BaseFragment implements IBaseWebView {

    /**
     * A missing or empty value shows the load error instead of loading anything.
     */
    static final String EXTRA_URL = "extra_url";

    WebViewClient mWebViewClient;
    WebChromeClient mWebChromeClient;
    DownloadListener mDownloadListener;
    CookieSyncUrlLoader mUrlLoader;
    WebFileHandler mFileActionHandler;
    WebViewClientFactory mWebViewClientFactory;
    /**
     * Used only once: createWebView clears it, so a view built again later gets a new web view.
     */
    NetDiskWebView mPresetWebView;
    PagePerformanceLogger mPageLogger;
    IStateCallback mStateCallback;

    private NetDiskWebView mWebView;
    private ProgressBar mProgressBar;
    private LottieAnimationView mLoadingView;
    private EmptyView mEmptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The state callback hears about the attach only when the context is an Activity.
        if (mStateCallback != null && context instanceof Activity) {
            mStateCallback.onAttach((Activity) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_base_webview, container, false);
        mProgressBar = (ProgressBar) mLayoutView.findViewById(R.id.webview_progress);
        mLoadingView = (LottieAnimationView) mLayoutView.findViewById(R.id.webview_loading);
        mEmptyView = (EmptyView) mLayoutView.findViewById(R.id.webview_empty);
        // The refresh action hides the error, shows the web view again and reloads it.
        mEmptyView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });

        mWebView = createWebView();
        // This link lets getFragment in both clients find this fragment; it is made before the URL
        // is loaded in onViewCreated.
        mWebView.setWebViewFragment(this);
        ((FrameLayout) mLayoutView.findViewById(R.id.webview_container)).addView(mWebView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Activity activity = getActivity();
        // The default client gets the activity as its title callback only if the activity
        // implements ITitleChangeCallBack, as BaseWebViewActivity does.
        mWebView.setWebViewClient(mWebViewClient != null ? mWebViewClient : new BaseWebViewClient(activity,
                activity instanceof ITitleChangeCallBack ? (ITitleChangeCallBack) activity : null));
        mWebView.setWebChromeClient(mWebChromeClient != null ? mWebChromeClient : new BaseWebChromeClient());
        if (mDownloadListener != null) {
            mWebView.setDownloadListener(mDownloadListener);
        }
        return mLayoutView;
    }

    /**
     * Order of choice: the preset view, then the factory, then a new NetDiskWebView.
     */
    private NetDiskWebView createWebView() {
        if (mPresetWebView != null) {
            NetDiskWebView webView = mPresetWebView;
            mPresetWebView = null;
            return webView;
        }
        if (mWebViewClientFactory != null) {
            return mWebViewClientFactory.createWebView(getActivity());
        }
        return new NetDiskWebView(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments and a missing or empty URL all end in the error view.
        String url = getArguments() == null ? null : getArguments().getString(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            showLoadError();
            return;
        }
        // When a URL loader is set, it does the loading and is also told about each page start in
        // onPageStarted.
        if (mUrlLoader != null) {
            mUrlLoader.loadUrl(mWebView, url);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is null after onDestroyView, so lifecycle calls that arrive then are skipped.
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (mStateCallback != null) {
            mStateCallback.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mStateCallback != null) {
            mStateCallback.onPause();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mStateCallback != null) {
            // The fragment counts as visible when it is not hidden.
            mStateCallback.onFragmentVisibilityChanged(this, !hidden);
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: the callback is told first, pending file actions are cancelled, and the
        // web view is unlinked so late client callbacks find no fragment, then removed from its
        // parent and destroyed.
        if (mStateCallback != null) {
            mStateCallback.onDestroyView();
        }
        if (mFileActionHandler != null) {
            mFileActionHandler.cancel();
        }
        if (mWebView != null) {
            mWebView.setWebViewFragment(null);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file handler gets the result first; the result goes to super only when there is no
        // handler or it returns false.
        if (mFileActionHandler == null || !mFileActionHandler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Steps back in the page's history.
     *
     * @return false when there is no page to go back to
     */
    public boolean goBack() {
        // Returning false lets BaseWebViewActivity close the screen instead.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Nullable
    public NetDiskWebView getWebView() {
        return mWebView;
    }

    @Override
    public WebView getBaseWebView() {
        return mWebView;
    }

    @Override
    public void setFragmentArguments(Bundle arguments) {
        setArguments(arguments);
    }

    /**
     * The loading indicator shown until the page has loaded.
     */
    public View getTextLoading() {
        // Returns the same view as getLottieAnimationView.
        return mLoadingView;
    }

    public LottieAnimationView getLottieAnimationView() {
        return mLoadingView;
    }

    @Nullable
    WebFileHandler getFileActionHandler() {
        return mFileActionHandler;
    }

    void onPageStarted(String url) {
        if (mUrlLoader != null) {
            mUrlLoader.onPageStarted(url);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    void onProgressChanged(int progress) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(progress);
        // The bar shows the progress and hides at 100: a value of 40 shows the bar at 40, and 100
        // hides it.
        mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    void onPageFinished() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    void showLoadError() {
        // Until onCreateView has run there is no empty view, so the call is ignored.
        if (mEmptyView == null) {
            return;
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.GONE);
        mEmptyView.setLoadError(R.string.webview_load_error);
        mEmptyView.setVisibility(View.VISIBLE);
    }
}
