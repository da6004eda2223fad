/*
 * Sends one report of a QR code sign through SmartDeviceApi with the stored session values and
 * passes the outcome to the ResultReceiver. It sends code 1 once reportPlink returns,
 * BaseServiceHelper's network or remote error for IOException and RemoteException, and code 2 with
 * an empty bundle for anything else. Every exception is caught inside report, so performExecute
 * itself does not throw.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;

import java.io.IOException;

public class ReportPLinkQRCodeStatusJob extends BaseReportJob {

    private static final String TAG = "ReportPLinkQRCodeStatusJob";

    private final String mBduss;
    private final String mUid;
    private final String qrCodeSign;
    private final ResultReceiver mReceiver;

    public ReportPLinkQRCodeStatusJob(ResultReceiver receiver, String bduss, String uid, String qrCodeSign) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        this.qrCodeSign = qrCodeSign;
    }

    @Override
    protected void performExecute() throws Exception {
        report();
    }

    /**
     * Success is judged only by reportPlink returning without an exception. No result value is
     * examined, so the receiver learns nothing beyond code 1.
     */
    private void report() {
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            smartDeviceApi.reportPlink(qrCodeSign);
            mReceiver.send(1, Bundle.EMPTY);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
