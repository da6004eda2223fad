/*
 * Asks the server for the image file ids in a device's collection, starting from a caller-given
 * cursor, and hands them back through a ResultReceiver as a long array. performExecute calls
 * fetchCollectionFileIds, which turns security and JSON failures into a RemoteException. It then
 * maps the outcome to result code 1 with the ids, code 2 when the response is null, or the helper
 * error senders for remote and network exceptions. Unlike the playlist and NAS jobs, it does not
 * compare the token with the logged-in account.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.ListCollectionFileIdsResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ListCollectionFileIdsJob extends BaseReportJob {

    private static final String TAG = "ListCollectionFileIdsJob";

    private final Context mContext;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    /**
     * Opaque paging position, passed unchanged to listFilterIds.
     */
    private final String cursor;

    public ListCollectionFileIdsJob(Context context, ResultReceiver receiver,
            String bduss, String uid, String deviceId, String cursor) {
        super("ListCollectionFileIdsJob");
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        this.cursor = cursor;
    }

    @Override
    protected void performExecute() throws Exception {

        try {
            ListCollectionFileIdsResponse response = fetchCollectionFileIds();
            // The request has already been made at this point, so without a receiver its result is
            // simply dropped.
            if (mReceiver == null) {
                return;
            }

            if (response == null) {
                mReceiver.send(2, Bundle.EMPTY);
                return;
            }

            Bundle data = new Bundle(1);
            // The ids go under the generic result key as a long array.
            data.putLongArray("com.baidu.netdisk.RESULT", response.list);
            mReceiver.send(1, data);

        } catch (RemoteException e) {
            Logger.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);

        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }

    }

    private ListCollectionFileIdsResponse fetchCollectionFileIds() throws RemoteException, IOException {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            return api.listFilterIds(mDeviceId, cursor,
                    CloudFileCategory.IMAGE);

        } catch (KeyManagementException e) {
            Logger.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.e(TAG, "", e);
        } catch (JSONException e) {
            Logger.e(TAG, "", e);
        }

        // Only reached after a caught security or JSON exception has been logged; performExecute
        // then reports it as a remote error with code -1.
        throw new RemoteException(-1, "", "");
    }
}
