/*
 * Requests the callback URL from the intent through AdvertiseReport.get with no bduss or uid. When
 * a ResultReceiver was given, it gets code 1 for a non-null body and 2 for a null one. An
 * IOException goes, with the callback, to BaseServiceHelper.sendNetworkError.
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
 * Calls the report address of an advert that was shown or clicked.
 */
class SendCallbackJob extends BaseJob2 {

    private final Intent mIntent;
    private final ResultReceiver mCallback;

    SendCallbackJob(Context context, Intent intent, ResultReceiver callback) {
        super("SendCallbackJob");
        mIntent = intent;
        mCallback = callback;
    }

    @Override
    protected void performExecute() {
        String url = mIntent.getStringExtra("com.baidu.netdisk.advertise.extra.EXTRA_CALLBACK_URL");
        try {
            String body = AdvertiseReport.get(url, null, null);
            if (mCallback != null) {
                // Only whether a body came back matters: the body itself is dropped and the bundle
                // carries nothing.
                mCallback.send(body == null ? 2 : 1, Bundle.EMPTY);
            }
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mCallback);
        }
    }
}
