/*
 * Bundles a context, a receiver and an account's uid and bduss, so that isRequestValid can check
 * them together.
 */
package com.baidu.netdisk.base.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;

/**
 * 用于服务请求的参数封装
 *
 */

public class ServiceRequest {
    public final ResultReceiver mResultReceiver;
    public final String mUid;
    public final String mBduss;
    private final Context mContext;

    public ServiceRequest(Context context, ResultReceiver resultReceiver, String uid, String bduss) {
        // A null context falls back to BaseApplication's context. Otherwise only the application
        // context is kept.
        mContext = context == null ? BaseApplication.getContext() : context.getApplicationContext();
        mResultReceiver = resultReceiver;
        mUid = uid;
        mBduss = bduss;
    }

    public ServiceRequest(Context context, ResultReceiver resultReceiver) {
        // Collects static helpers that the service layer calls around a request: parameter and
        // network checks before work starts, and error bundles sent back through a ResultReceiver
        // with result code 2 afterwards. createServiceIntent packs the account strings and
        // receiver into an intent under the same extra keys that the scheduled services read in
        // onHandleIntent. startServiceCompat then delivers that intent, either through a
        // JobScheduler job on Android O and later or through startService. nextId and the static
        // networkMonitor are process-wide state shared by every caller.
        mContext = context == null ? BaseApplication.getContext() : context.getApplicationContext();
        mResultReceiver = resultReceiver;
        // Reads the current account once, at construction. A later account switch does not change
        // this request.
        mUid = AccountUtils.getInstance().getUid();
        mBduss = AccountUtils.getInstance().getBduss();
    }

    public Context getContext() {
        return mContext;
    }
}
