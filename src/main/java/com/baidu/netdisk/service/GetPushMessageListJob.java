/*
 * Fetches one page of notice push messages for the account and returns it through a
 * ResultReceiver. The four query values are read as strings from the kept intent when the job runs
 * and passed unchanged to FileSystemNetdiskApi; a missing extra arrives as null. Network and
 * server errors go to the BaseServiceHelper senders; any other exception is logged and answered
 * with code 2.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.io.FileSystemNetdiskApi;
import com.baidu.netdisk.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;

/**
 * Fetches one page of push messages (type, page, page size and status from the intent). Code 1
 * sends the page's message list as JSON text under "com.baidu.netdisk.RESULT".
 */
class GetPushMessageListJob extends BaseReportJob {

    private static final String TAG = "GetPushMessageListJob";

    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    GetPushMessageListJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void performExecute() {
        try {
            NoticePushMessageListResponse response = new FileSystemNetdiskApi(bduss, uid).getNoticePushMessageList(
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_PUSH_TYPE"),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_PUSH_PAGE"),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_PUSH_PAGESIZE"),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_PUSH_STATUS"));
            // With no receiver the server call has already been made, so only the reply is
            // skipped.
            if (receiver == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // A null response and a null list both become the empty array text "[]", so the
            // receiver gets an empty list rather than no value; otherwise the list's toString
            // gives the text.
            bundle.putString("com.baidu.netdisk.RESULT", response == null || response.list == null ? "[]" : response.list.toString());
            receiver.send(1, bundle);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, receiver);
        } catch (Exception e) {
            Logger2.w(TAG, "push message list", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
