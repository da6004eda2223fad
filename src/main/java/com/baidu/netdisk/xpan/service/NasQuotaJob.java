/*
 * Fetches a NAS device's storage quota on a job thread and reports it through a ResultReceiver.
 * performExecute builds a SmartDeviceApi from the stored bduss and uid, reads the quota for the
 * device id and packs total and used as longs. An IOException goes to BaseServiceHelper as a
 * network error, a RemoteException as a remote error, and any other exception becomes code 2 with
 * an empty Bundle; each failure is logged under TAG first.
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
import com.baidu.netdisk.xpan.io.parser.model.NASQuota;

import java.io.IOException;

/**
 * Reads the space of a NAS device. Sends 1 with the total and used bytes.
 */
public class NasQuotaJob extends BaseReportJob {

    private static final String TAG = "NasQuotaJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    public NasQuotaJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId) {
        super("NasQuotaJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            // If this call throws, no Bundle is built, so the receiver never gets a partial quota.
            NASQuota quota = api.getNasQuota(mDeviceId);
            Bundle data = new Bundle(2);
            data.putLong("com.baidu.netdisk.xpan.extra.QUOTA_TOTAL", quota.total);
            data.putLong("com.baidu.netdisk.xpan.extra.QUOTA_USED", quota.used);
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
     * With a null receiver the code and Bundle are dropped; the error paths above pass mReceiver
     * to BaseServiceHelper as it is.
     */
    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
