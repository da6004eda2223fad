package com.baidu.netdisk.cloudfile.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;

/**
 * A job of CloudFileService: runs one server call for one account and tells the receiver the
 * outcome (1 success, 2 failure; a network failure carries ERROR_NETWORK, a server one its errno).
 * While it runs, its action counts as running (see CloudFileService.isRunning) until the outcome is
 * told, so that a caller may start the next run as soon as it hears of this one.
 */
abstract class CloudFileJob extends BaseJob2 {

    protected final Context mContext;
    protected final ResultReceiver mResultReceiver;
    protected final String mBduss;
    protected final String mUid;
    private final String mAction;
    private boolean mIdle;

    CloudFileJob(String action, ServiceRequest request) {
        super(action);
        mAction = action;
        mContext = request.getContext();
        mResultReceiver = request.mResultReceiver;
        mBduss = request.mBduss;
        mUid = request.mUid;
    }

    @Override
    protected void performExecute() {
        CloudFileService.setRunning(mAction, true);
        try {
            execute();
        } catch (IOException e) {
            Logger2.w(name, "network", e);
            markIdle();
            BaseServiceHelper.sendNetworkError(e, mResultReceiver);
        } catch (RemoteException e) {
            Logger2.w(name, "server", e);
            markIdle();
            BaseServiceHelper.sendRemoteError(e, mResultReceiver);
        } catch (Exception e) {
            Logger2.e(name, "failed", e);
            sendFailed(null);
        } finally {
            if (!mIdle) {
                markIdle();
            }
        }
    }

    private void markIdle() {
        mIdle = true;
        CloudFileService.setRunning(mAction, false);
    }

    /**
     * The work; exceptions are reported to the receiver as failures.
     */
    protected abstract void execute() throws Exception;

    protected void sendSuccess(Bundle bundle) {
        markIdle();
        if (mResultReceiver != null) {
            mResultReceiver.send(1, bundle == null ? Bundle.EMPTY : bundle);
        }
    }

    protected void sendFailed(Bundle bundle) {
        markIdle();
        if (mResultReceiver != null) {
            mResultReceiver.send(2, bundle == null ? new Bundle() : bundle);
        }
    }
}
