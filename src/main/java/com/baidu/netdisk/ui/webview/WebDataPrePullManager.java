/*
 * Answers two kinds of page requests with data that the app's service fetches. getData looks a
 * preload id up in a process-wide cache, then in the server setting, and fetches the address
 * listed there; fetchInterfaceProxy fetches the address the page gives, by GET or POST, without
 * caching. Both go through fetch, which builds a service intent carrying the account's BDUSS and
 * uid and gets the answer back on the main thread through a ResultReceiver. A failed or missing
 * answer reaches the page as an empty string.
 */
package com.baidu.netdisk.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.storage.config.PrePullWebDataConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.prepullwebdata.PreLoadItem;
import com.baidu.netdisk.prepullwebdata.PreLoadWebDataResponse;
import com.baidu.netdisk.ui.webview.hybrid.action.IHybridInterfaceProxyAction;
import com.baidu.netdisk.ui.webview.hybrid.action.IHybridPreLoadAction;
import com.baidu.netdisk.ui.webview.hybrid.action.IInterfaceProxyResult;
import com.baidu.netdisk.ui.webview.hybrid.action.IPreLoadResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches data of the app's servers for web pages (service "web_data_pre_pull_service"): the data
 * the server setting lists under an id ("getPreloadInfo"), kept once fetched, and addresses a
 * page asks for ("getInterfacePreloadInfo"). The fetch runs in the app's service
 * (PreLoadWebDataService) with the user's login.
 */
public class WebDataPrePullManager implements IHybridPreLoadAction, IHybridInterfaceProxyAction {

    /** The service type the app's service routes to PreLoadWebDataService. */
    public static final int SERVICE_TYPE = 33;

    static final String ACTION_PRE_PULL = "com.baidu.netdisk.prepullwebdata.service.PRE_PULL_WEB_DATA";
    static final String EXTRA_URL = "com.baidu.netdisk.prepullwebdata.service.Extras.URL";
    static final String EXTRA_PRE_LOAD_ID = "com.baidu.netdisk.prepullwebdata.service.Extras.PRE_LOAD_ID";
    static final String EXTRA_IS_POST = "com.baidu.netdisk.prepullwebdata.service.Extras.IS_POST";

    /** Data fetched per preload id, for the pages that ask again. */
    private static final Map<String, String> sPreLoaded = new ConcurrentHashMap<String, String>();

    private final Context mContext;

    public WebDataPrePullManager(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void getData(final String preLoadId, final IPreLoadResult result) {
        // A cached body answers at once, without a new fetch; the map is static, so every instance
        // and every page shares it.
        String cached = sPreLoaded.get(preLoadId);
        if (cached != null) {
            result.onPreLoadResult(preLoadId, cached);
            return;
        }
        String url = findPreLoadUrl(preLoadId);
        // An id with no listed address gets its own callback, onPreLoadConfigMissing, rather than
        // an empty result.
        if (url == null) {
            result.onPreLoadConfigMissing(preLoadId);
            return;
        }
        fetch(url, preLoadId, false, new Callback() {
            @Override
            public void onResult(@Nullable String body) {
                // Only a real body is cached, so a failed fetch is tried again on the next call
                // for the same id.
                if (body != null) {
                    sPreLoaded.put(preLoadId, body);
                }
                result.onPreLoadResult(preLoadId, body == null ? "" : body);
            }
        });
    }

    @Override
    public void fetchInterfaceProxy(final String callbackId, String url, final IInterfaceProxyResult result,
                                    boolean isPost) {
        // The page's callback id goes into the pre-load id extra, and the answer is not cached.
        fetch(url, callbackId, isPost, new Callback() {
            @Override
            public void onResult(@Nullable String body) {
                result.onProxyResult(callbackId, body == null ? "" : body);
            }
        });
    }

    /**
     * The address the server setting lists for the id, or null.
     */
    @Nullable
    static String findPreLoadUrl(String preLoadId) {
        // A null or empty id returns null before the setting is parsed.
        if (TextUtils.isEmpty(preLoadId)) {
            return null;
        }
        // The setting string is parsed again on every lookup, so a changed server setting applies
        // from the next call.
        PrePullWebDataConfig config = new PrePullWebDataConfig(
                ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.PRE_LOAD_WEB_DATA));
        if (config.urlList == null) {
            return null;
        }
        // The first match in list order wins; null pages, null lists, null items and items with an
        // empty url are skipped. For example, with two items for id "a", the first with an empty
        // url and the second with url "u", this returns "u".
        for (PreLoadWebDataResponse page : config.urlList) {
            if (page == null || page.preloadList == null) {
                continue;
            }
            for (PreLoadItem item : page.preloadList) {
                if (item != null && preLoadId.equals(item.preloadId) && !TextUtils.isEmpty(item.url)) {
                    return item.url;
                }
            }
        }
        return null;
    }

    private interface Callback {
        void onResult(@Nullable String body);
    }

    private void fetch(String url, String index, boolean isPost, final Callback callback) {
        AccountUtils account = AccountUtils.getInstance();
        // The receiver runs on the main looper, so the callbacks, and the page callbacks through
        // them, run on the main thread. A result counts only when resultCode is 1 and the bundle
        // is present; its "com.baidu.netdisk.RESULT" string is then passed on, and that string may
        // itself be null.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                callback.onResult(resultCode == 1 && resultData != null
                        ? resultData.getString("com.baidu.netdisk.RESULT") : null);
            }
        };
        Intent intent = BaseServiceHelper.createServiceIntent(mContext, account.getBduss(), account.getUid(), receiver);
        // With no intent or no login, the callback is answered with null at once, on the calling
        // thread, and no service is started.
        if (intent == null || !account.isLogin()) {
            callback.onResult(null);
            return;
        }
        intent.setAction(ACTION_PRE_PULL)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_PRE_LOAD_ID, index)
                .putExtra(EXTRA_IS_POST, isPost);
        BaseServiceHelper.startServiceCompat(mContext, intent);
    }
}
