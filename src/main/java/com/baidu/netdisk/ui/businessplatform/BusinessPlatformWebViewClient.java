/*
 * Routes page navigation for hybrid web pages and reports load failures. shouldOverrideUrlLoading
 * tries these handlers in order: the inherited action-URL handler, the dialer for tel: links, then
 * the trade platform. Any other URL is left for the WebView to load itself. When a page finishes
 * or fails, the loading animation of the owning fragment is hidden. Failures are also posted as a
 * statistics point that carries the error code, description and URL.
 */
package com.baidu.netdisk.ui.businessplatform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.poster.StatsPointPoster;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.tradeplatform.TradePlatformHelper;
import com.baidu.netdisk.ui.webview.BaseWebViewFragment;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisk.ui.webview.NetDiskWebView;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPlatformWebViewClient extends HybridWebViewController {


    public BusinessPlatformWebViewClient(@NonNull Activity activity,
                                         @NonNull ITitleChangeCallBack titleChanged, IActionManager handlerManager) {
        super(activity, titleChanged, handlerManager);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The cast requires the WebView to be a NetDiskWebView; any other WebView type throws
        // ClassCastException here.
        BaseWebViewFragment baseWebViewFragment = ((NetDiskWebView) view).getWebViewFragment();
        if (baseWebViewFragment == null) {
            // With no owning fragment, returning true swallows the navigation, so nothing is
            // loaded.
            return true;
        }

        Activity activity = baseWebViewFragment.getActivity();

        // Action URLs are checked first, so a tel: or trade URL that the inherited handler accepts
        // never reaches the checks below.
        if (handleActionUrl(view, url)) {
            return true;
        }

        // Dialing needs a live activity; with a missing or finishing activity, the tel: URL falls
        // through to the trade platform check.
        if (url.startsWith("tel:") && activity != null
                && !activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        if (TradePlatformHelper.shouldOverrideUrlGotoTradePlatform(url)) {
            TradeApiFacade.gotoTradePlatformUrl(activity, url);
            return true;
        }


        // Returning false lets the WebView load the URL normally.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Activity activity = mActivityReference.get();
        // Once the activity is gone or finishing, even the base page-finished handling is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.onPageFinished(webView, url);

        NetDiskWebView netDiskWebView = (NetDiskWebView) webView;
        BaseWebViewFragment baseWebViewFragment = netDiskWebView.getWebViewFragment();
        if (baseWebViewFragment == null) {
            return;
        }
        baseWebViewFragment.getLottieAnimationView().setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        NetDiskWebView netDiskWebView = (NetDiskWebView) webView;
        BaseWebViewFragment baseWebViewFragment = netDiskWebView.getWebViewFragment();
        if (baseWebViewFragment == null) {
            return;
        }
        baseWebViewFragment.getLottieAnimationView().setVisibility(View.GONE);

        // If building the object throws, the array stays empty and "[]" is still posted as the
        // statistics payload.
        JSONArray mJSONArray = new JSONArray();
        try {
            JSONObject jo = new JSONObject();
            jo.put("error_num", errorCode);
            jo.put("description", description);
            jo.put("falling_url", failingUrl);
            mJSONArray.put(jo);
        } catch (JSONException e) {
            Logger2.e("BusinessSingleInterestsClient", "JSONException", e);
        }

        StatsPointPoster poster = new StatsPointPoster();
        poster.postStats("base_stats_points",
                mJSONArray.toString(), "vip_web_view_error");
    }
}
