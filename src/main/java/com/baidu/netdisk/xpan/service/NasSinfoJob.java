/*
 * Queries a NAS device for what a download source holds and returns the parsed response as a
 * Parcelable under com.baidu.netdisk.RESULT with code 1. The device id, type and path go to
 * querySourceFileInfo in that order, type before path, unlike the constructor's parameter order.
 * Failures are mapped the same way as in the quota job: IOException to a network error,
 * RemoteException to a remote error, anything else to code 2 with an empty Bundle, each logged
 * under TAG.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SourceFileInfoResponse;

import java.io.IOException;

/**
 * Reads what a NAS download source (a path of the given download type) holds. Sends 1 with the answer under RESULT.
 */
public class NasSinfoJob extends BaseReportJob {

    private static final String TAG = "NasSinfoJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    private final String mPath;

    private final int mType;

    public NasSinfoJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, String path, int type) {
        super("NasSinfoJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mPath = path;
        mType = type;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            SourceFileInfoResponse response = api.querySourceFileInfo(mDeviceId, mType, mPath);
            Bundle data = new Bundle(1);
            // The response goes in without a check; if querySourceFileInfo returned null, RESULT
            // would carry null with code 1.
            data.putParcelable("com.baidu.netdisk.RESULT", response);
            send(1, data);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
            send(2, Bundle.EMPTY);
        }
    }

    /**
     * A null receiver silently drops both the result and the code 2 failure.
     */
    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
