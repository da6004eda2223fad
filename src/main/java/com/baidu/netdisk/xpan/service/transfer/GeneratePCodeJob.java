/*
 * Sends a JSON string built by the caller to generatePCode and reports the outcome to a
 * ResultReceiver. performExecute calls generatePCode, which builds a TransmissionApi from the
 * stored credentials. If a pCodeDataBean is present it goes out under the result key with code 1;
 * otherwise the reply is code 2 with an empty bundle.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.GeneratePCodeResponse;

import java.io.IOException;

/**
 * 异步生成p码
 */
public class GeneratePCodeJob extends BaseReportJob {

    private static final String TAG = "GeneratePCodeJob";

    private final ResultReceiver mReceiver;
    private final String json;
    private final String mBduss;
    private final String mUid;

    public GeneratePCodeJob(ResultReceiver receiver, String bduss, String uid, String json) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        this.json = json;
    }

    @Override
    protected void performExecute() throws Exception {
        generatePCode();
    }

    private void generatePCode() {
        try {
            GeneratePCodeResponse result = new TransmissionApi
                    (mBduss, mUid).generatePCode(json);
            // A response without pCodeDataBean is treated as a failure rather than passed on.
            if (result.pCodeDataBean != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", result.pCodeDataBean);
                mReceiver.send(1, bundle);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (IOException e) {
            // Network and remote errors are handed to BaseServiceHelper with the receiver.
            // Anything else, including a null response from the API, ends in the last catch and
            // sends code 2.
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
