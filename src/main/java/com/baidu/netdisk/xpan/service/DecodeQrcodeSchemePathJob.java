/*
 * Makes one server call with the given account and the address read from the QR code, and reports
 * through the optional ResultReceiver. An IOException or RemoteException is passed to the matching
 * BaseServiceHelper error sender. Any other exception yields 2 with an empty bundle.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.QRCodeSchemeResponse;

import java.io.IOException;

/**
 * Resolves the address read from a device QR code into the scheme the app opens. Sends 1 with the scheme under RESULT.
 */
public class DecodeQrcodeSchemePathJob extends BaseReportJob {

    private static final String TAG = "DecodeQrcodeSchemePathJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mPath;

    public DecodeQrcodeSchemePathJob(ResultReceiver receiver, String bduss, String uid, String path) {
        super("DecodeQrcodeSchemePathJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mPath = path;
    }

    @Override
    protected void performExecute() throws Exception {
        // IOException and RemoteException are caught before Exception so each gets its own error
        // reply; moving the last catch up would hide them.
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            QRCodeSchemeResponse response = api.getQrCodeScheme(mPath);
            Bundle data = new Bundle(1);
            // A null scheme is sent as it is; a null response throws NullPointerException here,
            // which the last catch turns into result 2.
            data.putString("com.baidu.netdisk.RESULT", response.scheme);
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
     * A null receiver drops the result without error.
     */
    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
