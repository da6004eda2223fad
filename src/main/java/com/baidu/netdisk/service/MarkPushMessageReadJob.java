/*
 * Tells the server, through FileSystemServiceHelper, that push messages up to a last log id have
 * been read, then answers the caller's ResultReceiver. The log id string is read from the kept
 * intent when the job runs and is null if absent. Network and server errors go to the
 * BaseServiceHelper senders.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;

/**
 * Marks the push messages up to the intent's last log id read: code 1 when the server took it,
 * 2 otherwise.
 */
class MarkPushMessageReadJob extends BaseReportJob {

    private static final String TAG = "MarkPushMessageReadJob";

    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    MarkPushMessageReadJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void performExecute() {
        // Exceptions other than IOException and RemoteException are not caught here, so they leave
        // performExecute without any code being sent.
        try {
            boolean marked = new FileSystemServiceHelper().markPushMessageRead(
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_PUSH_LAST_LOGID"), bduss, uid);
            if (receiver != null) {
                // Both answers carry an empty bundle, so the caller learns only success or failure
                // from the code.
                receiver.send(marked ? 1 : 2, Bundle.EMPTY);
            }
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, receiver);
        }
    }
}
