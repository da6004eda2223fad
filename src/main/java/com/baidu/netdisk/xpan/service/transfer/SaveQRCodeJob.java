/*
 * Checks a created transfer task against the server, using the task's QR code URL and the original
 * create request, and reports the outcome through a ResultReceiver. The API answers with a flag
 * and a string. The string is sent under the result key with code 1 when the flag is true and code
 * 2 when it is false. Network and server errors go to the shared error helpers, and any other
 * exception yields code 2 with an empty bundle.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;

import java.io.IOException;

public class SaveQRCodeJob extends BaseReportJob {

    private final String mBduss;
    private final String mUid;
    private final ResultReceiver mReceiver;
    private final TransTaskResponse mTaskResponse;
    private final CreateTransTaskBean mTaskBean;

    public SaveQRCodeJob(ResultReceiver receiver, String bduss, String uid,
            TransTaskResponse response, CreateTransTaskBean taskBean) {
        super("SaveQRCodeJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mTaskResponse = response;
        mTaskBean = taskBean;
    }

    @Override
    protected void performExecute() throws Exception {
        saveQrCode();
    }

    private void saveQrCode() {
        try {
            TransmissionApi api = new TransmissionApi(mBduss, mUid);
            // A null task response, or a null flag in the pair, throws a NullPointerException here
            // or on the next line. The generic catch turns it into code 2.
            Pair<Boolean, String> response = api.checkTransTask(mTaskResponse.qrcodeUrl, mTaskBean);
            if (!response.first) {
                Bundle data = new Bundle();
                data.putString("com.baidu.netdisk.RESULT", response.second);
                mReceiver.send(2, data);
                return;
            }
            // The success and failure bundles have the same shape, so the receiver tells them
            // apart only by the result code.
            Bundle data = new Bundle();
            data.putString("com.baidu.netdisk.RESULT", response.second);
            mReceiver.send(1, data);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("SaveQRCodeJob", e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("SaveQRCodeJob", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("SaveQRCodeJob", e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
