/*
 * Supplies two novel-related values from an MHybridActionApi implementation fetched from the
 * CommunicationHub caller factory: a web view for the shelf, built from the activity and an
 * IBaseView, and the home page forward URL. Each method performs its own lookup and returns null
 * when no implementation is available.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.IBaseWebView;

/**
 * @description: 小说 api组件 provider</br>
 */
public final class NovelCaller {
    public static IBaseWebView getNovelShelfWebFragment(final Activity activity,
            IBaseView baseActivity) {
        // Stays null if the factory returns no provider; callers must handle a missing view before
        // attaching it.
        IBaseWebView iBaseWebView = null;
        MHybridActionApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(MHybridActionApi.class);
        if (compProvider != null) {
            iBaseWebView = compProvider.getNovelShelfWebFragment(activity, baseActivity);
        }

        return iBaseWebView;

    }

    public static String getNovelHomePageForwardUrl() {
        // A null result means either that no provider exists or that the provider itself returned
        // null; the two cases cannot be told apart here.
        String novellUrl = null;
        MHybridActionApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(MHybridActionApi.class);
        if (compProvider != null) {
            novellUrl = compProvider.getNovelHomePageForwardUrl();
        }

        return novellUrl;

    }

}
