package com.baidu.netdisk.account.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.provider.LoginRegister;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Account requests run off the main thread; their results come back to a ResultReceiver.
 */
public class AccountServiceHelper {

    private static final String TAG = "AccountServiceHelper";

    /** The membership level in the VIP info bundle: 0 none, 1 VIP, 2 SVIP. */
    public static final String EXTRA_VIP_LEVEL = "com.baidu.netdisk.extra.VIP_LEVEL";

    private static long sLastRefresh = -1;

    /**
     * Fetches the account's membership level from the server. On the main thread the VIP change
     * callback (LoginRegister.addVipChangeCallback) hears the new info while the stored level is
     * still the old one; then the new level is stored and the receiver (may be null) gets 1 with
     * the info, or 2 when the request failed.
     *
     * @param minInterval no request is made when the last one finished less than this many
     *                    milliseconds ago (0: always ask)
     */
    public static void refreshVipInfo(Context context, @Nullable final ResultReceiver receiver, long minInterval) {
        final AccountUtils account = AccountUtils.getInstance();
        if (!account.isLogin() || (sLastRefresh >= 0 && SystemClock.elapsedRealtime() - sLastRefresh < minInterval)) {
            if (receiver != null) {
                receiver.send(2, null);
            }
            return;
        }
        final String bduss = account.getBduss();
        final String uid = account.getUid();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int level = -1;
                try {
                    JSONObject info = new VipInfoRequest(bduss, uid).getUserInfo();
                    if (info != null) {
                        level = info.optInt("level", 0);
                    }
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "vip info not refreshed", e);
                }
                final int newLevel = level;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sLastRefresh = SystemClock.elapsedRealtime();
                        // the account may have changed while the request ran
                        if (newLevel < 0 || !bduss.equals(AccountUtils.getInstance().getBduss())) {
                            if (receiver != null) {
                                receiver.send(2, null);
                            }
                            return;
                        }
                        Bundle vipInfo = new Bundle();
                        vipInfo.putInt(EXTRA_VIP_LEVEL, newLevel);
                        LoginRegister.notifyVipChange(vipInfo);
                        AccountUtils.getInstance().saveLevel(newLevel);
                        if (receiver != null) {
                            receiver.send(1, vipInfo);
                        }
                    }
                });
            }
        }, "vip-info").start();
    }

    /**
     * GET api/user/getinfo: {"errno":0,"user_info":{"level":..}}.
     */
    private static class VipInfoRequest extends BaseNetworkRequest {

        VipInfoRequest(String bduss, String uid) {
            super(bduss, uid);
        }

        JSONObject getUserInfo() throws Exception {
            return new NetworkTask<JSONObject>().send(buildGetRequest(NetworkConfig.getBaseUrl() + "user/getinfo"),
                    new IApiResultParseable<JSONObject>() {
                        @Override
                        public JSONObject parse(NetResponse response) throws JSONException, RemoteException, IOException {
                            JSONObject json = new JSONObject(response.getContent());
                            int errno = json.optInt("errno");
                            if (errno != 0) {
                                throw new RemoteException(errno, json.optString("errmsg", null), null);
                            }
                            return json.optJSONObject("user_info");
                        }
                    });
        }
    }
}
