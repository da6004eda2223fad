/*
 * Fetches the signed-in user's profile on a one-off background thread and stores its nickname in
 * ConfigPreferences under KEY_NAME. getUserName later reads that value back for showing to the
 * peer. requestInfo needs both bduss and uid to be present, and getUserName returns whatever was
 * saved last.
 */
package com.baidu.netdisk.p2pshare.info;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.share.personalpage.io.PersonalPageApi;
import com.baidu.netdisk.share.personalpage.io.model.UserInfo;

/**
 * 登录后取当前用户的昵称，近场传输时向对方显示
 */
public class InfoGetHelper {

    private static final String TAG = "InfoGetHelper";

    /**
     * Preference key shared by the write in requestInfo and the read in getUserName.
     */
    static final String KEY_NAME = "p2pshare_user_name";

    private static final InfoGetHelper INSTANCE = new InfoGetHelper();

    /**
     * 取到信息后回调（在后台线程）
     */
    public interface OnInfoGetListener {
        void onInfoGet(UserInfo info);
    }

    private InfoGetHelper() {
    }

    public static InfoGetHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 在后台线程请求当前用户的信息并保存；未登录时什么也不做
     */
    public void requestInfo(final OnInfoGetListener listener) {
        // Credentials are read on the caller's thread and captured. If either is empty, no thread
        // starts and the listener is never called.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(uid)) {
            return;
        }
        new Thread("P2PShareInfoGet") {
            @Override
            public void run() {
                try {
                    // Unlike bduss and uid, uk is read inside the worker thread and passed as a
                    // decimal string.
                    UserInfo info = new PersonalPageApi().getUserInfo(bduss, uid,
                            String.valueOf(AccountUtils.getInstance().getUk()));
                    // A null response keeps the previously saved name and skips the listener.
                    if (info == null) {
                        return;
                    }
                    ConfigPreferences.getInstance().putString(KEY_NAME, info.name);
                    // asyncCommit does not block this thread. The listener then runs on this
                    // worker thread, so UI work must be posted to the main thread.
                    ConfigPreferences.getInstance().asyncCommit();
                    if (listener != null) {
                        listener.onInfoGet(info);
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by the listener, is only logged, and
                    // nothing retries.
                    Logger2.d(TAG, "request info failed: " + e);
                }
            }
        }.start();
    }

    /**
     * 保存的昵称，没有时为null
     */
    public String getUserName() {
        String name = ConfigPreferences.getInstance().getString(KEY_NAME);
        // An empty saved name is reported as null, the same as no value.
        return TextUtils.isEmpty(name) ? null : name;
    }
}
