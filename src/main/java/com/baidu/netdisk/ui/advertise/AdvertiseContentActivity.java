package com.baidu.netdisk.ui.advertise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.util.UrlUtils;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.webview.BaseWebChromeClient;
import com.baidu.netdisk.ui.webview.BaseWebViewActivity;
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader;
import com.baidu.netdisk.ui.webview.CookieSyncer;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.OfflineWebViewClient;
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction;
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridAction;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.wap.offlinepackage.OfflinePackageHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The page an advert opens. Files the page offers are downloaded and counted for the advert; a
 * page opened from the start screen's advert leads to the main screen when it closes.
 */
public class AdvertiseContentActivity extends BaseWebViewActivity {

    private static final String EXTRA_MODE = "extra_advertise_mode";
    private static final String EXTRA_TYPE = "extra_advertise_type";
    private static final String EXTRA_AD_ID = "extra_advertise_id";
    private static final String EXTRA_TAG = "extra_advertise_tag";
    private static final String EXTRA_WEB_PACKAGES = "extra_advertise_web_packages";

    /** Mode of a page opened from the start screen's advert: the main screen follows it. */
    private static final int MODE_THEN_MAIN = 1;

    /** Download counting of the start screen's advert. */
    private static final int TYPE_SPLASH = 2;

    /**
     * The page of the start screen's advert.
     *
     * @param pageTag     the advert's position
     * @param webPackages an offline package the page is served from, or null
     */
    public static void startAdvertiseContentActivity(Activity activity, String url, String title, int mode,
                                                     String adId, String pageTag, String webPackages) {
        activity.startActivity(buildIntent(activity, url, title, TYPE_SPLASH, adId, pageTag, webPackages)
                .putExtra(EXTRA_MODE, mode));
    }

    /**
     * The page of a banner advert.
     *
     * @param type      which advert counts the page's downloads (3 the "me" banner, 4 a platform banner,
     *                  5..8 other positions)
     * @param sourceTag the platform of a platform banner
     */
    public static void startBannerActivity(Activity activity, String url, String title, int type, String adId,
                                           String sourceTag, String webPackages) {
        activity.startActivity(buildIntent(activity, url, title, type, adId, sourceTag, webPackages));
    }

    private static Intent buildIntent(Activity activity, String url, String title, int type, String adId,
                                      String tag, String webPackages) {
        return buildIntent(activity, AdvertiseContentActivity.class, url, title, type, adId, tag, webPackages);
    }

    static Intent buildIntent(Activity activity, Class<? extends AdvertiseContentActivity> page, String url,
                              String title, int type, String adId, String tag, String webPackages) {
        return new Intent(activity, page)
                .putExtra("extra_url", url)
                .putExtra("extra_title", title)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_AD_ID, adId)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_WEB_PACKAGES, webPackages);
    }

    @Override
    protected void initFragment() {
        Intent intent = getIntent();
        HybridWebViewController controller = new HybridWebViewController(this, this, getActionManager());
        WebViewClient client = controller;
        String packageId = intent.getStringExtra(EXTRA_WEB_PACKAGES);
        if (!TextUtils.isEmpty(packageId) && OfflinePackageHelper.getPackageMap().containsKey(packageId)) {
            client = new OfflineWebViewClient(this, controller, packageId);
        }
        String adId = intent.getStringExtra(EXTRA_AD_ID);
        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(client)
                .setWebChromeClient(new BaseWebChromeClient())
                .setDownloadListener(new AdvertiseDownloadListener(this, adId == null ? "" : adId,
                        Collections.<String>emptyList(), intent.getIntExtra(EXTRA_TYPE, TYPE_SPLASH),
                        intent.getStringExtra(EXTRA_TAG)))
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(getApplicationContext())))
                .build();
        mFragment.setArguments(intent.getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, mFragment, "BaseWebViewFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * An advert's page is no page of the app: it gets only the bridge actions a landing page
     * needs (client info, copying text, closing the page), and only when it is served from the
     * app's trusted hosts or its assets, as for the app's own pages.
     */
    @Override
    protected IActionManager getActionManager() {
        final Map<String, HybridAction> actions = new HashMap<String, HybridAction>();
        actions.put("WPJS_device_client", new BaseViewAction(this));
        actions.put("WPJS_ui_clipboard", new HybridActionClipboard(this));
        actions.put("WPJS_page_close", new FileActionHandler(this));
        return new IActionManager() {
            @Override
            public HybridAction getAction(String actionName) {
                return actions.get(actionName);
            }

            @Override
            public boolean isAllowedUrl(String url) {
                return NetworkConfig.isTrustedUrl(url) || UrlUtils.isAssetUrl(url);
            }
        };
    }

    @Override
    public void finish() {
        if (getIntent().getIntExtra(EXTRA_MODE, 0) == MODE_THEN_MAIN) {
            Intent main = new Intent(this, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(main);
        }
        super.finish();
    }
}
