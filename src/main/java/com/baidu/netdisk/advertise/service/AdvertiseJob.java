/*
 * Runs one advert fetch on the job framework: it reads the size, multi flag, position and advert
 * id from the intent, asks AdvertiseServiceHelper for the advert and reports the outcome through
 * the ResultReceiver. Server errors and network errors go out through BaseServiceHelper's senders
 * instead of the result codes.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.advertise.io.model.Advertise;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Fetches one advert of a position; it comes back as JSON under "com.baidu.netdisk.RESULT" (code 1),
 * or code 2 when the position has none.
 */
class AdvertiseJob extends BaseJob2 {

    private final Intent mIntent;
    private final ResultReceiver mCallback;
    private final String mBduss;
    private final String mUid;

    AdvertiseJob(Context context, Intent intent, ResultReceiver callback, String bduss, String uid) {
        super("AdvertiseJob");
        mIntent = intent;
        mCallback = callback;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        // With no receiver, no one would hear the result, so the request is not sent at all.
        if (mCallback == null) {
            return;
        }
        try {
            // The mac is always sent empty; missing extras fall back to 0, false or null.
            Advertise advertise = new AdvertiseServiceHelper().fetchAdvertise(NetworkConfig.getServerUrl(),
                    AdvertiseTabJob.API_KEY, mBduss, mUid,
                    mIntent.getIntExtra("com.baidu.netdisk.advertise.extra.EXTRA_HEIGHT", 0),
                    mIntent.getIntExtra("com.baidu.netdisk.advertise.extra.EXTRA_WIDTH", 0), "",
                    mIntent.getBooleanExtra("com.baidu.netdisk.advertise.extra.EXTRA_MULTI", false),
                    mIntent.getStringExtra("com.baidu.netdisk.advertise.extra.EXTRA_POS_ID"),
                    mIntent.getStringExtra("com.baidu.netdisk.advertise.extra.EXTRA_AD_ID"));
            if (advertise == null) {
                // Bundle.EMPTY is a shared empty bundle, so nothing is allocated for this case.
                mCallback.send(2, Bundle.EMPTY);
                return;
            }
            Bundle result = new Bundle();
            // Serialised with Gson so the receiver can rebuild the Advertise with the same field
            // names.
            result.putString("com.baidu.netdisk.RESULT", new Gson().toJson(advertise));
            mCallback.send(1, result);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mCallback);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mCallback);
        }
    }
}
