/*
 * Looks up one share's information on the server and hands the raw answer text to the caller's
 * ResultReceiver. Share id and owner uk are read from the kept intent when the job runs; bduss and
 * uid come from the constructor. Network and server errors go to the BaseServiceHelper senders;
 * any other exception is logged and answered with code 2.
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
 * Fetches the information of the share the intent names (share id and owner uk). Code 1 sends the
 * server's answer as JSON text under "com.baidu.netdisk.RESULT"; 2 on a failure.
 */
class GetSharedSinfoJob extends BaseReportJob {

    private static final String TAG = "GetSharedSinfoJob";

    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    GetSharedSinfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void performExecute() {
        try {
            String info = new FileSystemNetdiskApi(bduss, uid).getSharedSinfo(
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_UK"));
            // A null receiver means no one is listening; the request is still made.
            if (receiver != null) {
                Bundle bundle = new Bundle();
                // The text is passed on exactly as returned, even when it is null; unlike the push
                // message job there is no empty default, so the receiver must cope with a missing
                // value.
                bundle.putString("com.baidu.netdisk.RESULT", info);
                receiver.send(1, bundle);
            }
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, receiver);
        } catch (Exception e) {
            Logger2.w(TAG, "share info", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
