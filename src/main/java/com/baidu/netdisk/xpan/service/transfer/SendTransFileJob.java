/*
 * Sends one file path into a transfer task on the server and reports the result to a
 * ResultReceiver. Errno 0 yields result code 1 with an empty bundle. Any other errno is wrapped in
 * a RemoteException and sent through the error helper together with the full response and the file
 * path, so the caller knows which file failed. Thrown network and server errors use the plain
 * error helpers, and other exceptions send code 2.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendFileResponse;

import java.io.IOException;

public class SendTransFileJob extends BaseReportJob {

    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final String mDirPath;
    private final String mFilePath;
    private final String mTransId;

    public SendTransFileJob(ResultReceiver receiver, String bduss, String uid, String path,
            String file, String transId) {
        super("SendTransFileJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDirPath = path;
        mFilePath = file;
        mTransId = transId;
    }

    @Override
    protected void performExecute() throws Exception {
        sendFile();
    }

    private void sendFile() {
        try {
            TransmissionApi api = new TransmissionApi(mBduss, mUid);
            TransSendFileResponse response = api.sendFile(mDirPath, mFilePath, mTransId);
            // A server-side rejection arrives as a normal response rather than an exception. It is
            // converted here into the same RemoteException form the catch block uses, but with the
            // extra bundle attached.
            if (response.errno != 0) {
                Bundle data = new Bundle();
                data.putParcelable("com.baidu.netdisk.RESULT", response);
                data.putString("com.baidu.netdisk.xpan.EXTRA_FILE", mFilePath);
                RemoteException exception = new RemoteException(response.errno, response.errmsg);
                BaseServiceHelper.sendRemoteErrorWithBundle(exception, mReceiver, data);
                return;
            }
            mReceiver.send(1, Bundle.EMPTY);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("SendTransFileJob", e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("SendTransFileJob", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("SendTransFileJob", e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }


}
