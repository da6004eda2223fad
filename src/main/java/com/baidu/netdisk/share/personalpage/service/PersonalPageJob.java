/*
 * Gives each job the context, receiver, bduss and uid from its ServiceRequest, plus its own
 * PersonalPageApi. performExecute wraps the subclass's execute and routes each kind of failure to
 * the receiver.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.share.personalpage.io.PersonalPageApi;

import java.io.IOException;

/**
 * 个人主页任务的基类：子类在execute里请求接口、存库、回调receiver。
 * 服务器错误以RemoteException回给receiver；网络错误时可重试的任务再试一次，仍失败则回网络错误。
 */
public abstract class PersonalPageJob extends BaseJob2 {

    protected final Context mContext;

    protected final ResultReceiver mReceiver;

    protected final String mBduss;

    protected final String mUid;

    /**
     * One API object per job; PersonalPageApi has no fields, so sharing it would change nothing.
     */
    protected final PersonalPageApi personalPageApi = new PersonalPageApi();

    protected PersonalPageJob(String name, ServiceRequest request) {
        super(name);
        mContext = request.getContext();
        mReceiver = request.mResultReceiver;
        mBduss = request.mBduss;
        mUid = request.mUid;
    }

    protected abstract void execute() throws Exception;

    /**
     * 网络错误时是否再试一次
     */
    protected boolean isRetryable() {
        // Subclasses override this to return true to get a second attempt on IOException; by
        // default a job runs once.
        return false;
    }

    @Override
    protected void performExecute() {
        // Two attempts when retryable, otherwise one; only an IOException leads to another pass of
        // the loop.
        int tries = isRetryable() ? 2 : 1;
        for (int i = 1; i <= tries; i++) {
            try {
                execute();
                return;
            } catch (RemoteException e) {
                Logger2.d(name, "server error " + e.getErrorCode());
                // A server error ends the loop at once, with no retry.
                BaseServiceHelper.sendRemoteError(e, mReceiver);
                return;
            } catch (IOException e) {
                Logger2.d(name, "network error " + e.getMessage());
                // Reports only after the last attempt: with tries 2, a first IOException is logged
                // and swallowed, and execute runs again.
                if (i == tries) {
                    BaseServiceHelper.sendNetworkError(e, mReceiver);
                }
            } catch (Exception e) {
                Logger2.e(name, "failed", e);
                // Any other exception sends result code 2 with an empty bundle, and only when a
                // receiver exists.
                if (mReceiver != null) {
                    mReceiver.send(2, Bundle.EMPTY);
                }
                return;
            }
        }
    }
}
