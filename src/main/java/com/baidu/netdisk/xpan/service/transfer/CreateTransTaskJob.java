/*
 * Verifies a share URL through TransmissionApi and replies to the receiver. It sends code 1 with
 * an empty bundle when verifyShareUrl returns, and BaseServiceHelper network or remote error
 * replies for IOException and RemoteException. Any other exception gets code 2.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;

import java.io.IOException;

public class CreateTransTaskJob extends BaseReportJob {

    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    /**
     * This path is passed to verifyShareUrl.
     */
    private final String taskPath;


    public CreateTransTaskJob(ResultReceiver receiver, String bduss, String uid, String path) {
        super("CreateTransTaskJob");
        this.mReceiver = receiver;
        this.mBduss = bduss;
        this.mUid = uid;
        this.taskPath = path;
    }

    @Override
    protected void performExecute() throws Exception {
        createTransTask();
    }

    private void createTransTask() {
        try {
            new TransmissionApi(mBduss, mUid)
                    .verifyShareUrl(this.taskPath);
            // Sent only when verifyShareUrl returns without throwing, and its return value is not
            // used.
            mReceiver.send(1, Bundle.EMPTY);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("CreateTransTaskJob", e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("CreateTransTaskJob", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("CreateTransTaskJob", e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }

    }
}
