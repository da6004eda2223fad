package com.baidu.netdisk.account.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.provider.LoginRegister;
import com.baidu.netdisk.account.service.AccountServiceHelper;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.NetworkTask;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the signed-in account's profile up to date with the server (nickname, avatar, phone and
 * membership level) when the app comes to the foreground. The answer goes into the account
 * preferences AccountUtils reads; the membership level is only ever what the server says.
 */
public class AccountPresenter {

    private static final String TAG = "AccountPresenter";

    /** The preferences AccountUtils keeps the account in. */
    private static final String PREFS_ACCOUNT = "account";

    private final Context mContext;

    public AccountPresenter(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Fetches the profile in the background; does nothing while signed out. A failed request keeps
     * what is stored.
     */
    public void refresh() {
        final AccountUtils account = AccountUtils.getInstance();
        if (!account.isLogin()) {
            return;
        }
        final String bduss = account.getBduss();
        final String uid = account.getUid();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new UserInfoRequest(bduss, uid).getUserInfo();
                    store(bduss, info);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "account not refreshed", e);
                }
            }
        }, "account-refresh");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private void store(final String bduss, JSONObject info) {
        // the account may have changed while the request ran
        if (info == null || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            return;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE).edit();
        if (info.has("nick_name")) {
            editor.putString("nick_name", info.optString("nick_name"));
        }
        if (info.has("avatar_url")) {
            editor.putString("avatar_url", info.optString("avatar_url"));
        }
        if (info.has("phone_number")) {
            editor.putString("phone_number", info.optString("phone_number"));
        }
        editor.apply();
        if (!info.has("level")) {
            return;
        }
        // the level goes the way of the VIP refresh: the VIP change callback (the expiry notice)
        // hears it on the main thread while the stored level is still the old one
        final int level = info.optInt("level", 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bduss.equals(AccountUtils.getInstance().getBduss())) {
                    Bundle vipInfo = new Bundle();
                    vipInfo.putInt(AccountServiceHelper.EXTRA_VIP_LEVEL, level);
                    LoginRegister.notifyVipChange(vipInfo);
                    AccountUtils.getInstance().saveLevel(level);
                }
            }
        });
    }

    /**
     * GET api/user/getinfo: {"errno":0,"user_info":{...}}.
     */
    static class UserInfoRequest extends BaseNetworkRequest {

        UserInfoRequest(String bduss, String uid) {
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
