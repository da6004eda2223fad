package com.baidu.netdisk.device.phoneforget.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;

/**
 * The link between the phone and the user's computer that the phone-forget reminder watches.
 * Every change of the link is sent in-process as ACTION_CONNECTION_CHANGED.
 */
public class PhoneForgetManager {

    static final String ACTION_CONNECTION_CHANGED = "com.baidu.netdisk.ACTION_CONNECTION_CHANGED";

    private static volatile PhoneForgetManager sInstance;

    private volatile boolean mConnected;

    public static PhoneForgetManager getInstance() {
        if (sInstance == null) {
            synchronized (PhoneForgetManager.class) {
                if (sInstance == null) {
                    sInstance = new PhoneForgetManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Ends the link; the reminder stops until the computer connects again.
     */
    public void disconnect() {
        if (!mConnected) {
            return;
        }
        mConnected = false;
        Context context = BaseApplication.getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CONNECTION_CHANGED));
        }
    }
}
