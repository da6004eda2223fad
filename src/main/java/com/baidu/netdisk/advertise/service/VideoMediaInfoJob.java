/*
 * Requests the address in EXTRA_PATH with the account's bduss and uid and passes the raw body,
 * unparsed, to the ResultReceiver under com.baidu.netdisk.RESULT with code 1. A null body gives
 * code 2 with an empty bundle, and an IOException goes to BaseServiceHelper.sendNetworkError.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;

import java.io.IOException;

/**
 * Fetches the media information of a video (its address under "com.baidu.netdisk.EXTRA_PATH"); the
 * answer comes back as it is under "com.baidu.netdisk.RESULT".
 */
class VideoMediaInfoJob extends BaseJob2 {

    private final Intent mIntent;
    private final ResultReceiver mCallback;
    private final String mBduss;
    private final String mUid;

    VideoMediaInfoJob(Context context, Intent intent, ResultReceiver callback, String bduss, String uid) {
        super("VideoMediaInfoJob");
        mIntent = intent;
        mCallback = callback;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        // Skipping the request when no receiver waits also keeps the later send calls from running
        // on null.
        if (mCallback == null) {
            return;
        }
        try {
            String body = AdvertiseReport.get(mIntent.getStringExtra("com.baidu.netdisk.EXTRA_PATH"), mBduss, mUid);
            if (body == null) {
                mCallback.send(2, Bundle.EMPTY);
                return;
            }
            Bundle result = new Bundle();
            // The body is stored as a plain string, not parsed as in VideoAdvertisementJob.
            result.putString("com.baidu.netdisk.RESULT", body);
            mCallback.send(1, result);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mCallback);
        }
    }
}
