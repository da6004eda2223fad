package com.baidu.netdisk.cloudfile.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;
import java.util.Collections;

/**
 * Asks the server whether the cloud path in "com.baidu.netdisk.extra.PATH" exists. Code 1 sends
 * the answer as the boolean "com.baidu.netdisk.RESULT"; a missing path is an answer (false), not a
 * failure. Code 2 on a network or server failure, or when the intent names no path.
 */
public class FilePathExistsJob extends BaseReportJob {

    private static final String TAG = "FilePathExistsJob";

    /** The server could not find the file (alone, or as the failed part of a batch). */
    private static final int ERROR_NO_SUCH_FILE = -9;
    private static final int ERROR_PARTLY_FAILED = 12;

    private final Intent mIntent;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;

    public FilePathExistsJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        mIntent = intent;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        String path = mIntent.getStringExtra("com.baidu.netdisk.extra.PATH");
        if (TextUtils.isEmpty(path)) {
            send(2, Bundle.EMPTY);
            return;
        }
        try {
            GetMetaResponse response = new CloudFileApi(mBduss, mUid).getFileMetas(Collections.singletonList(path));
            sendExists(response.info != null && !response.info.isEmpty());
        } catch (RemoteException e) {
            if (e.getErrorCode() == ERROR_NO_SUCH_FILE || e.getErrorCode() == ERROR_PARTLY_FAILED) {
                sendExists(false);
            } else {
                BaseServiceHelper.sendRemoteError(e, mReceiver);
            }
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (Exception e) {
            Logger2.w(TAG, "path check", e);
            send(2, Bundle.EMPTY);
        }
    }

    private void sendExists(boolean exists) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.baidu.netdisk.RESULT", exists);
        send(1, bundle);
    }

    private void send(int code, Bundle bundle) {
        if (mReceiver != null) {
            mReceiver.send(code, bundle);
        }
    }
}
