/*
 * Asks ShareApi to create a share link for the given paths and reports the outcome to a
 * ResultReceiver. Remote and I/O errors go to BaseServiceHelper's sendRemoteError and
 * sendNetworkError. Any other exception sends code 2 with an empty bundle. On success, code 1
 * carries the link, the password that was requested, the image type, the QR code address, the
 * expiry and the under-examine flag.
 */
package com.baidu.netdisk.share.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.share.io.ShareApi;
import com.baidu.netdisk.share.io.model.ShareLinkResponse;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 创建分享链接，把链接、提取码、二维码地址和有效期交给receiver（1成功，2失败）
 */
class CreateShareLinkJob extends BaseJob2 {

    private static final String TAG = "CreateShareLinkJob";

    /**
     * May be null: the error helpers receive it as is, and the success path returns before
     * building the bundle.
     */
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final ArrayList<String> mPaths;
    /**
     * Copied from the intent by ShareSchedulerService, where a missing period or channel becomes
     * 0.
     */
    private final int mPeriod;
    private final String mPassword;
    private final int mChannel;

    CreateShareLinkJob(ResultReceiver receiver, String bduss, String uid, ArrayList<String> paths, int period,
                       String password, int channel) {
        super(TAG);
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mPaths = paths;
        mPeriod = period;
        mPassword = password;
        mChannel = channel;
    }

    @Override
    protected void performExecute() {
        ShareLinkResponse response;
        try {
            response = new ShareApi(mBduss, mUid).createLink(mPaths, mPeriod, mPassword, mChannel);
        } catch (RemoteException e) {
            Logger2.d(TAG, "create link failed: " + e.getErrorCode());
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            return;
        } catch (IOException e) {
            Logger2.d(TAG, "create link failed: " + e.getMessage());
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            return;
        } catch (Exception e) {
            Logger2.e(TAG, "create link failed", e);
            if (mReceiver != null) {
                mReceiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        // The request has already run; with no receiver there is nowhere to report, so the
        // response is dropped.
        if (mReceiver == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString(Intent.EXTRA_TEXT, response.link);
        // The password comes from the request, not the response, so a public link from shareByLink
        // puts null here.
        data.putString("com.baidu.netdisk.EXTRA_PASSWORD", mPassword);
        data.putInt("key_imagetype", response.imageType);
        data.putString("key_qrcode_adress", response.qrcodeUrl);
        data.putLong("key_expiretime", response.expireTime);
        // RESULT holds the under-examine flag, not a success flag; success is signalled by code 1.
        data.putBoolean("com.baidu.netdisk.RESULT", response.underExamine);
        mReceiver.send(1, data);
    }
}
