/*
 * Runs one smart-classification directory operation for a device, chosen by operationType, and
 * reports the result through the ResultReceiver. Operations 1 to 3 call a query helper that
 * returns a parcelable response or null. performExecute sends code 1 with that response under
 * com.baidu.netdisk.RESULT only when it is non-null with errno 0. Operations 4 and 5 add or remove
 * directories and send code 1 once the call returns. RemoteException and IOException from any
 * branch end in BaseServiceHelper's error messages, and every branch builds a fresh SmartDeviceApi
 * from mBduss and mUid.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryDetailResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class SmartClassificationDirectoryJob extends BaseReportJob {

    private static final String TAG = "SmartClassificationDirectoryJob";

    private final String mDeviceId;
    private final int mCategory;
    /**
     * mStart and pageSize are forwarded only by the three query operations, as their start and
     * limit arguments.
     */
    private final int mStart;
    private final int pageSize;
    private final String mSortBy;
    private final String mOrderBy;
    /**
     * mParentPath and listType reach the server only in operation 3, the detail listing.
     */
    private final String mParentPath;
    private final int listType;
    private final int operationType;
    /**
     * mActionType and tags are used only by operations 4 and 5.
     */
    private final int mActionType;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final String tags;

    SmartClassificationDirectoryJob(ResultReceiver receiver, String bduss, String uid, int operationType,
                                           String deviceId, int category, int start, int limit, String sortBy, String orderBy, String parentPath,
                                           int listType, int actionType, String tags) {
        super(TAG);
        mDeviceId = deviceId;
        mCategory = category;
        mStart = start;
        pageSize = limit;
        mSortBy = sortBy;
        mOrderBy = orderBy;
        mParentPath = parentPath;
        this.listType = listType;
        this.operationType = operationType;
        mActionType = actionType;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        this.tags = tags;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            // 1..3 query directories, 4 and 5 change them; any other value fails
            switch (operationType) {
                case 1: {
                    SmartDirectoryResponse response = querySmartDirectory();
                    // A null response means the helper swallowed a key, algorithm or JSON
                    // exception. Both null and a nonzero errno give code 2 with an empty bundle.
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
                    // Handled exactly like operation 1, but the helper calls getDirList instead of
                    // getAllDirs.
                    SmartDirectoryResponse response = querySmartDirectoryPaged();
                    if (null != response && response.errno == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                        mReceiver.send(1, bundle);
                    } else {
                        mReceiver.send(2, Bundle.EMPTY);
                    }
                    break;
                }

                case 3:{
                    // The detail query also passes mParentPath and listType and yields a
                    // SmartDirectoryDetailResponse.
                    SmartDirectoryDetailResponse response = querySmartDirectoryDetail();
                    if (null != response && response.errno == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                        mReceiver.send(1, bundle);
                    } else {
                        mReceiver.send(2, Bundle.EMPTY);
                    }
                    break;
                }
                case 4:
                    // The variable declared here is in scope in case 5 too, because these cases
                    // have no braces of their own. It is not definitely assigned there, so case 5
                    // must assign it again, and redeclaring it would not compile.
                    SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
                    // No result is read from addDirs; reaching the next line counts as success.
                    smartDeviceApi.addDirs(mDeviceId, mCategory, mActionType, tags);
                    mReceiver.send(1, Bundle.EMPTY);
                    break;
                case 5:
                    smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
                    // removeDirs is treated the same way: returning without an exception is
                    // reported as code 1.
                    smartDeviceApi.removeDirs(mDeviceId, mCategory, mActionType, tags);
                    mReceiver.send(1, Bundle.EMPTY);
                    break;
                // An unknown operationType gets code 2 without any server call.
                default:
                    mReceiver.send(2, Bundle.EMPTY);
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
     * Returns the parsed getAllDirs result, or null after logging a KeyManagementException,
     * UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException or JSONException.
     * RemoteException and IOException are left to performExecute.
     */
    private SmartDirectoryResponse querySmartDirectory() throws RemoteException, IOException {
        SmartDirectoryResponse response;
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            response = smartDeviceApi.getAllDirs(mDeviceId, mCategory, mStart, pageSize, mSortBy,
                    mOrderBy);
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
     * Takes the same arguments and has the same null-on-exception contract as querySmartDirectory,
     * but calls getDirList.
     */
    private SmartDirectoryResponse querySmartDirectoryPaged() throws RemoteException, IOException {
        SmartDirectoryResponse response;
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            response = smartDeviceApi.getDirList(mDeviceId, mCategory, mStart, pageSize, mSortBy, mOrderBy);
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
     * Passes the two detail-only fields after the shared listing arguments. It returns null on the
     * same five caught exceptions.
     */
    private SmartDirectoryDetailResponse querySmartDirectoryDetail() throws RemoteException, IOException {
        SmartDirectoryDetailResponse response;
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            response = smartDeviceApi.listCategories(mDeviceId, mCategory, mStart, pageSize, mSortBy, mOrderBy,
                    mParentPath, listType);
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
