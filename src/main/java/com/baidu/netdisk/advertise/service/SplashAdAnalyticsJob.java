/*
 * Sends one report request to the address in the intent's EXTRA_PATH with the account's bduss and
 * uid, and only logs a failure. The callback passed to the constructor is not kept, so no result
 * is ever delivered.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;

import java.io.IOException;

/**
 * Reports that the splash advert was shown (the address under "com.baidu.netdisk.EXTRA_PATH"). Nobody
 * waits for the answer.
 */
class SplashAdAnalyticsJob extends BaseJob2 {

    private final Intent mIntent;
    private final String mBduss;
    private final String mUid;

    SplashAdAnalyticsJob(Context context, Intent intent, ResultReceiver callback, String bduss, String uid) {
        super("SplashAdAnalyticsJob");
        mIntent = intent;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        try {
            AdvertiseReport.get(mIntent.getStringExtra("com.baidu.netdisk.EXTRA_PATH"), mBduss, mUid);
        } catch (IOException e) {
            // An IOException is logged as a warning and otherwise dropped; other exceptions are
            // not caught here.
            Logger2.w("SplashAdAnalyticsJob", "report splash shown", e);
        }
    }
}
