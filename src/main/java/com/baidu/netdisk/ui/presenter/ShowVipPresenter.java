/*
 * Passes VIP status changes from OnVipStatusChangeListener straight to the page and only logs sync
 * errors. loadVipCenterCardInfo runs a GET request on a new thread, stores the parsed card as JSON
 * under KEY_CARD, and then posts the card to the page on the main thread. getVipCenterCardInfo
 * reads that stored JSON back, so the preference key is the only state shared between loading and
 * reading.
 */
package com.baidu.netdisk.ui.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.io.model.VipCenterConfigResponse;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.main.caller.OnVipStatusChangeListener;
import com.baidu.netdisk.ui.view.IShowVipView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The VIP level badge and the membership card of the personal page: passes level changes on to
 * the page, and loads the card from the server (membership/vipcenter). The last card is kept in
 * the preferences, so the page shows it at once next time.
 */
public class ShowVipPresenter implements OnVipStatusChangeListener {

    private static final String TAG = "ShowVipPresenter";

    /**
     * Preference key of the card's JSON; loadVipCenterCardInfo writes it and getVipCenterCardInfo
     * reads it.
     */
    private static final String KEY_CARD = "key_vip_center_card_info";

    private final IShowVipView mView;

    /**
     * Main-looper handler that the load thread posts the view callback to, so the page is only
     * touched on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ShowVipPresenter(IShowVipView view) {
        mView = view;
    }

    @Override
    public void onChange(int vipStatus) {
        // The status value goes to the view unchanged.
        mView.updateStatus(vipStatus);
    }

    @Override
    public void onSyncError(boolean isSvip, int errorNO) {
        NetDiskLog.w(TAG, "vip status sync error " + errorNO);
    }

    /**
     * The card last loaded, or null before the first load.
     */
    public VipCenterConfigResponse getVipCenterCardInfo() {
        String json = ConfigPreferences.getInstance().getString(KEY_CARD);
        // A missing or empty stored string gives null, the same answer as before the first load.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Stored JSON that Gson cannot parse gives null instead of throwing, so the page
            // behaves as if no card had been loaded.
            return new Gson().fromJson(json, VipCenterConfigResponse.class);
        } catch (JsonParseException e) {
            NetDiskLog.w(TAG, "stored card unreadable", e);
            return null;
        }
    }

    /**
     * Loads the account's card in the background and hands it to the page; a failed load changes
     * nothing.
     */
    public void loadVipCenterCardInfo() {
        // When signed out, no request is made and the page hears nothing.
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }
        // The account fields are read on the calling thread before the thread starts, so the
        // request uses the account that was signed in at call time.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        // Each call starts its own thread; calls that overlap run in parallel and the last one to
        // store wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest request = new Request(bduss, uid).build();
                    // The response body is parsed into a VipCenterConfigResponse by
                    // SingleResponseParser.
                    final VipCenterConfigResponse response = new NetworkClient<VipCenterConfigResponse>()
                            .execute(request, new SingleResponseParser<VipCenterConfigResponse>(
                                    new VipCenterConfigResponse()));
                    // The card is stored before the page is told, so getVipCenterCardInfo returns
                    // it even if the page has gone.
                    ConfigPreferences.getInstance().putString(KEY_CARD, new Gson().toJson(response));
                    ConfigPreferences.getInstance().asyncCommit();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = mView.getActivity();
                            // A page that has gone or is finishing is skipped; the stored card
                            // remains for next time.
                            if (activity != null && !activity.isFinishing()) {
                                mView.onGetVipCenterCardInfo(response);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure in building, sending, parsing or storing is only logged: the
                    // page gets no callback and the earlier stored card stays.
                    NetDiskLog.w(TAG, "vip center card", e);
                }
            }
        }, "vip-center-card").start();
    }

    /**
     * GET request signed with the account's bduss and uid through BaseNetworkRequest.
     */
    private static final class Request extends BaseNetworkRequest {

        Request(String bduss, String uid) {
            super(bduss, uid);
        }

        HttpRequest build() {
            // The card's address is the configured base URL followed by this path.
            return buildGetRequest(NetworkConfig.getBaseUrl() + "membership/vipcenter");
        }
    }
}
