/*
 * Asks the server to remove the given files from a collection on a device, then deletes the
 * matching rows from the picture table behind ImageContract with one applyBatch. The local deletes
 * run only after the server call returns without throwing, so a failed request leaves the table
 * unchanged. An OperationApplicationException from applyBatch falls into the last catch and yields
 * 2, even though the server side has already changed.
 */
package com.baidu.netdisk.xpan.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes files from a device collection and from the stored pictures of that collection. Sends 1 with RESULT, the number of files asked to be removed.
 */
public class ListFilesInCategoryJob extends BaseReportJob {

    private static final String TAG = "ListFilesInCategoryJob";

    private final Context mContext;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    /**
     * Each id becomes one delete operation, and the list's size is the count reported on success.
     */
    private final List<Long> mFsIds;

    private final CloudFileCategory mCategory;

    private final String mCollectionId;

    public ListFilesInCategoryJob(Context context, ResultReceiver receiver, String bduss, String uid, String deviceId, List<Long> fsIds, CloudFileCategory category, String collectionId) {
        super("ListFilesInCategoryJob");
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
        mFsIds = fsIds;
        mCategory = category;
        mCollectionId = collectionId;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            api.removeCollectionFiles(mCollectionId, mFsIds, mCategory, mDeviceId);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(mFsIds.size());
            for (Long fsId : mFsIds) {
                // The delete uses the bduss-tagged images uri, so the provider's bduss check
                // applies to it. The selection matches the table's unique key (device, CT_ID,
                // FS_ID), so each operation removes at most one row.
                operations.add(ContentProviderOperation
                        .newDelete(SmartDeviceContract.ImageContract.buildImagesUri(mBduss))
                        .withSelection(SmartDeviceContract.ImageColumns.DEVICE_ID + "=? AND "
                                + SmartDeviceContract.ImageColumns.CT_ID + "=? AND "
                                + SmartDeviceContract.ImageColumns.FS_ID + "=?",
                                new String[]{mDeviceId, mCollectionId, String.valueOf(fsId)})
                        .build());
            }
            // An empty id list skips the batch; the server call has still been made, and 1 with a
            // count of 0 is sent.
            if (!operations.isEmpty()) {
                mContext.getContentResolver().applyBatch(SmartDeviceContract.AUTHORITY, operations);
            }
            Bundle data = new Bundle(1);
            // The count is the number of ids asked for, not the rows deleted: three ids of which
            // one was never stored still report 3.
            data.putInt("com.baidu.netdisk.RESULT", mFsIds.size());
            send(1, data);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
            send(2, Bundle.EMPTY);
        }
    }

    private void send(int resultCode, Bundle data) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, data);
        }
    }
}
