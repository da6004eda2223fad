/*
 * Background job that asks SmartDeviceApi to add the given file ids, with a share id, category and
 * device id, to a collection, and reports the outcome through a ResultReceiver. performExecute
 * makes the request, then sends code 1 on errno 0. It sends code 2 for a null response or errno
 * 42210, and passes other server, network and remote failures to BaseServiceHelper.
 * requestCollectionFiles logs key, algorithm and JSON exceptions and turns them into a null
 * response.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.AddCollectionFilesResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

public class AddCollectionFilesJob extends BaseReportJob {

    private final Context mContext;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final String shareId;
    private final List<Long> fsIds;
    private final CloudFileCategory category;
    private final String mDeviceId;

    public AddCollectionFilesJob(Context mContext, ResultReceiver mReceiver, String mBduss, String mUid,
                                 String mShareId, List<Long> fsIds, CloudFileCategory category, String deviceId) {
        super("AddCollectionFilesJob");
        this.mContext = mContext;
        this.mReceiver = mReceiver;
        this.mBduss = mBduss;
        this.mUid = mUid;
        this.shareId = mShareId;
        this.fsIds = fsIds;
        this.category = category;
        this.mDeviceId = deviceId;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            AddCollectionFilesResponse response = requestCollectionFiles(shareId, fsIds, category,mDeviceId);
            // The request has already been made when no receiver is given; only the reporting is
            // skipped.
            if (mReceiver == null) {
                return;
            }

            if (response == null) {
                mReceiver.send(2, Bundle.EMPTY);
                return;
            }

            final int successCount = response.successCount;
            // The failed count is derived rather than read: 5 ids with successCount 3 give 2
            // failed.
            final int failedCount = fsIds.size() - successCount;
            if (response.errno != 0) {
                // Only errno 42210 gets its own bundle, holding the errno and both counts, under
                // code 2. Every other non-zero errno goes to sendServerError.
                if (response.errno == 42210) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisk.ERROR", response.errno);
                    bundle.putInt("com.baidu.netdisk.RESULT_SUCCESS", successCount);
                    bundle.putInt("com.baidu.netdisk.RESULT_FAILED", failedCount);
                    mReceiver.send(2, bundle);
                } else {
                    BaseServiceHelper.sendServerError(response, mReceiver, null);
                }
                return;
            }
            // errno 0 is reported as success with no counts attached.
            mReceiver.send(1, Bundle.EMPTY);
        } catch (IOException e) {
            Logger2.w("AddCollectionFilesJob", "", e);
            // IOException maps to a network error and RemoteException to a remote error. Any other
            // exception propagates out of performExecute.
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (RemoteException e) {
            Logger2.w("AddCollectionFilesJob", "", e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        }
    }

    private AddCollectionFilesResponse requestCollectionFiles(String shareId, @NonNull List<Long> fsIds,
                                                              CloudFileCategory category,String deviceId) throws RemoteException, IOException {
        try {
            // A new API client is built for each call from this job's bduss and uid.
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            return api.addCollectionFiles(shareId, fsIds, category,deviceId);
        } catch (KeyManagementException e) {
            Logger2.w("AddCollectionFilesJob", "enableShare", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.w("AddCollectionFilesJob", "enableShare", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.w("AddCollectionFilesJob", "enableShare", e);
        } catch (KeyStoreException e) {
            Logger2.w("AddCollectionFilesJob", "enableShare", e);
        } catch (JSONException e) {
            Logger2.w("AddCollectionFilesJob", "enableShare", e);
        }
        // Reached only after one of the exceptions above has been logged; the null makes
        // performExecute send code 2.
        return null;
    }
}
