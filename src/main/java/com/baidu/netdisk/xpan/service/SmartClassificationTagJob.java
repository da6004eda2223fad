/*
 * Runs one smart-classification tag operation for a device, chosen by operationType, and reports
 * through the ResultReceiver. Operations 1 and 2 fetch the device's smart tags or share tags
 * through helpers that return a parcelable response or null. That response is sent under
 * com.baidu.netdisk.RESULT with code 1 only when it is non-null with errno 0. Operations 3 and 4
 * add or delete mTags and send code 1 once the call returns. RemoteException and IOException end
 * in BaseServiceHelper's error messages, and performExecute's try catches no other exception type.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SmartClassificationShareTagResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartClassificationTagResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class SmartClassificationTagJob extends BaseReportJob {

    private static final String TAG = "SmartClassificationTagJob";

    private final String mDeviceId;
    private final int operationType;
    /**
     * mActionType and mTags are read only by operations 3 and 4; operations 1 and 2 need just
     * mDeviceId.
     */
    private final int mActionType;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final String mTags;

    /**
     * The argument order differs from SmartClassificationDirectoryJob: device id and operation
     * come first, receiver and session values last. Swapped strings would still compile.
     */
    SmartClassificationTagJob(String deviceId, int operationType, int actionType, String tags, ResultReceiver receiver,
                                     String bduss, String uid) {
        super(TAG);
        mDeviceId = deviceId;
        this.operationType = operationType;
        mActionType = actionType;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mTags = tags;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            // 1 and 2 list tags, 3 and 4 change them; any other value fails
            switch (operationType) {
                case 1: {
                    SmartClassificationTagResponse response = querySmartClassificationTags();
                    // A null response (a swallowed key, algorithm or JSON exception) and a nonzero
                    // errno both give code 2 with an empty bundle.
                    if (null != response && response.errno == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                        mReceiver.send(1, bundle);
                    } else {
                        mReceiver.send(2, Bundle.EMPTY);
                    }
                    break;
                }

                case 2: {
                    // The share-tag listing is handled like operation 1, but with a
                    // SmartClassificationShareTagResponse.
                    SmartClassificationShareTagResponse response = querySmartClassificationShareTags();
                    if (null != response && response.errno == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                        mReceiver.send(1, bundle);
                    } else {
                        mReceiver.send(2, Bundle.EMPTY);
                    }
                    break;
                }

                case 3: {
                    SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
                    // The outcome of addTags is not inspected; returning without an exception is
                    // reported as success.
                    smartDeviceApi.addTags(mDeviceId, mActionType, mTags);
                    mReceiver.send(1, Bundle.EMPTY);
                    break;
                }

                case 4:{
                    SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
                    // deleteTags follows the same rule: only an exception keeps code 1 from being
                    // sent.
                    smartDeviceApi.deleteTags(mDeviceId, mActionType, mTags);
                    mReceiver.send(1, Bundle.EMPTY);
                    break;
                }
                // Any other operationType fails with code 2 and makes no server call.
                default: {
                    mReceiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }
    }

    /**
     * Returns the parsed listSmartTags result, or null after logging one of the five key,
     * algorithm or JSON exceptions. RemoteException and IOException propagate to performExecute.
     */
    private SmartClassificationTagResponse querySmartClassificationTags() throws RemoteException, IOException {
        SmartClassificationTagResponse response;
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            response = smartDeviceApi.listSmartTags(mDeviceId);
            return response;
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Follows the same pattern as querySmartClassificationTags, calling listShareTags for the same
     * device id.
     */
    private SmartClassificationShareTagResponse querySmartClassificationShareTags() throws RemoteException, IOException {
        SmartClassificationShareTagResponse response;
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            response = smartDeviceApi.listShareTags(mDeviceId);
            return response;
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "", e);
        }
        return null;
    }
}
