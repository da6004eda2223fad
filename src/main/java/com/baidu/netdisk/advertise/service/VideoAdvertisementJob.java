/*
 * Requests the address in EXTRA_PATH with the account's bduss and uid, parses the body with Gson
 * into a GetVideoAdvertisementResponse, and hands it to the ResultReceiver under
 * com.baidu.netdisk.RESULT with code 1. A null body, JSON that fails to parse, or JSON that parses
 * to null (such as an empty body) all give code 2 with an empty bundle. An IOException goes to
 * BaseServiceHelper.sendNetworkError.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.advertise.io.model.GetVideoAdvertisementResponse;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * Asks the video's stream address ("com.baidu.netdisk.EXTRA_PATH") whether an advert plays before
 * it; the answer comes back as a {@link GetVideoAdvertisementResponse} under
 * "com.baidu.netdisk.RESULT".
 */
class VideoAdvertisementJob extends BaseJob2 {

    private final Intent mIntent;
    private final ResultReceiver mCallback;
    private final String mBduss;
    private final String mUid;

    VideoAdvertisementJob(Context context, Intent intent, ResultReceiver callback, String bduss, String uid) {
        super("VideoAdvertisementJob");
        mIntent = intent;
        mCallback = callback;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        // Without a receiver nobody can get the answer, so the request is not made at all.
        if (mCallback == null) {
            return;
        }
        try {
            String body = AdvertiseReport.get(mIntent.getStringExtra("com.baidu.netdisk.EXTRA_PATH"), mBduss, mUid);
            GetVideoAdvertisementResponse response = null;
            if (body != null) {
                try {
                    response = new Gson().fromJson(body, GetVideoAdvertisementResponse.class);
                } catch (JsonParseException e) {
                    // Malformed JSON is treated like no answer rather than failing the job.
                    response = null;
                }
            }
            if (response == null) {
                mCallback.send(2, Bundle.EMPTY);
                return;
            }
            Bundle result = new Bundle();
            result.putParcelable("com.baidu.netdisk.RESULT", response);
            mCallback.send(1, result);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mCallback);
        }
    }
}
