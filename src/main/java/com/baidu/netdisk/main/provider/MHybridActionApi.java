/*
 * Builds the web view for the novel shelf page and the set of hybrid action handlers that serve
 * it. getNovelShelfWebFragment creates the action manager and wraps it in a
 * HybridWebViewController. It then gives that controller to an OfflineWebViewClient tied to an
 * offline package id, and assembles the view with a progress-free chrome client, a download
 * listener and a cookie-syncing URL loader. getNovelHomePageForwardUrl asks OfflinePackageHelper
 * for a forward URL with the same argument, 1. No state is kept, and every call builds new
 * objects.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader;
import com.baidu.netdisk.ui.webview.CookieSyncer;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.IBaseWebView;
import com.baidu.netdisk.ui.webview.OfflineWebViewClient;
import com.baidu.netdisk.ui.webview.ProgresslessChromeClient;
import com.baidu.netdisk.ui.webview.WebViewDownloadListener;
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisk.ui.webview.hybrid.action.AccountActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction;
import com.baidu.netdisk.ui.webview.hybrid.action.DialogActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionCacheState;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionDownloadAbility;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionFileOperation;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionNovelShelf;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPermission;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionSystemDownPath;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiShare;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.wap.offlinepackage.OfflinePackageHelper;

@Keep
@Provider("com.baidu.netdisk.main.provider.MHybridActionApi")
public class MHybridActionApi {
    @CompApiMethod
    public IBaseWebView getNovelShelfWebFragment(Activity activity, IBaseView view) {
        // The controller is passed only to the OfflineWebViewClient, not to the builder, so the
        // builder sees it only through that client.
        HybridWebViewController frag= new HybridWebViewController(activity,null, getNovelShelfActionManager(activity, view));
        OfflinePackageHelper offlinePackageHelper = new OfflinePackageHelper();
        // Uses the same argument, 1, as getNovelHomePageForwardUrl. Changing one without the other
        // would make the two methods ask the helper about different packages.
        String packageId = offlinePackageHelper.getPackageId(1);
        OfflineWebViewClient client = new OfflineWebViewClient(activity, frag, packageId);
        // The CookieSyncer is built on the application-wide BaseApplication.mContext, not on the
        // given activity.
        return  new WebViewFragmentBuilder()
                .setWebViewClient(client)
                .setWebChromeClient(new ProgresslessChromeClient())
                .setDownloadListener(new WebViewDownloadListener())
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(BaseApplication.mContext)))
                .build();
    }

    @CompApiMethod
    public String getNovelHomePageForwardUrl() {
        return new OfflinePackageHelper().getForwardUrl(1);
    }

    public IActionManager getNovelShelfActionManager(Activity baseActivity, IBaseView view) {
        return new HybridActionManager.Builder()
                .setPageForwardAction(new HybridActionForward(view))
                .setUiShareAction(new HybridActionUiShare(view))
                .setDeviceClientAction(new BaseViewAction(view))
                .setUiClipboardAction(new HybridActionClipboard(view))
                .setPageCloseAction(new FileActionHandler(view))
                .setEnvPermissionAction(new HybridActionPermission(view))
                .setThirdAppAction(new AccountActionHandler(view))
                .setAbilityTaskAction(new DialogActionHandler(view))
                .setNovelShelfAction(new HybridActionNovelShelf(view))
                .setFileOperationAction(new HybridActionFileOperation(baseActivity, view))
                .setSystemDownpathAction(new HybridActionSystemDownPath(view))
                .setDownloadAction(new HybridActionDownloadAbility(baseActivity, view))
                .setOfflineCacheAction(new HybridActionCacheState(view))
                .build();
    }

    /**
     * Returns a new ProgresslessChromeClient on each call, the same type that
     * getNovelShelfWebFragment installs.
     */
    public ProgresslessChromeClient getDisableProgressWebChromeClient() {
        return new ProgresslessChromeClient();
    }

}
