/*
 * Keeps membership listeners and, on syncStatus, reads the signed-in account's level and posts it
 * to every listener on the main thread. mSynced records that a sync happened in this process, so
 * needToSyncStatus is true only while signed in and not yet synced.
 */
package com.baidu.netdisk.account.provider;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员状态：同步时把当前账号的会员等级在主线程通知给登记的监听者
 */
@Keep
@Provider("com.baidu.netdisk.account.provider.VipStatusManager")
public class VipStatusManager {
    private final List<OnVipStatusChangeListener> mListeners = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 本进程内是否已同步过 */
    private boolean mSynced;

    @CompApiMethod
    public void addOnVipStatusChangeListener(OnVipStatusChangeListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @CompApiMethod
    public void removeOnVipStatusChangeListener(OnVipStatusChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    @CompApiMethod
    public void syncStatus() {
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }
        // Set only when signed in, so a call while signed out leaves needToSyncStatus true for
        // after the next login.
        mSynced = true;
        final int level = AccountUtils.getInstance().getLevel();
        final List<OnVipStatusChangeListener> listeners;
        synchronized (mListeners) {
            // The copy is taken under the lock; listeners added or removed after this point do not
            // change who hears this level.
            listeners = new ArrayList<>(mListeners);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnVipStatusChangeListener listener : listeners) {
                    listener.onChange(level);
                }
            }
        });
    }

    @CompApiMethod
    public boolean needToSyncStatus() {
        return AccountUtils.getInstance().isLogin() && !mSynced;
    }
}
