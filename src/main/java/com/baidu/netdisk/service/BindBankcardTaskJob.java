/*
 * Asks the server whether the account's wallet has a bank card bound and answers the caller's
 * ResultReceiver. bduss and uid are kept from the constructor and given to a new
 * FileSystemNetdiskApi on each run; the context and intent are not kept. Network and server errors
 * go to the BaseServiceHelper senders, and any other exception is logged and answered with code 2.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.io.FileSystemNetdiskApi;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;

/**
 * Asks whether the account's wallet has a bank card bound. Code 1 sends the answer as a boolean
 * under "com.baidu.netdisk.RESULT"; 2 on a failure.
 */
class BindBankcardTaskJob extends BaseReportJob {

    private static final String TAG = "BindBankcardTaskJob";

    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    BindBankcardTaskJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void performExecute() {
        try {
            boolean bound = new FileSystemNetdiskApi(bduss, uid).getBindBankcardStatus();
            // A null receiver means no one wants the answer; the server is still asked, and the
            // result is dropped.
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisk.RESULT", bound);
                receiver.send(1, bundle);
            }
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, receiver);
        } catch (Exception e) {
            Logger2.w(TAG, "bind status", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
