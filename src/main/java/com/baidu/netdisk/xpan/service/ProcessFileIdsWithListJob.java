/*
 * Removes audio files by fs id from a device playlist on the server, then deletes the matching
 * rows from the local playlist table through the content provider. The server call runs first, so
 * a network or remote failure leaves the local rows untouched. Each fs id gets its own delete,
 * matched on device id and fs id, and all of them run in one applyBatch. The receiver gets code 1
 * with the server's successCount; errors map to a network error, a remote error or code 2.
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
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.RemovePlaylistAudioResponse;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes audio files from a soundbox playlist and from the stored playlist of the device. Sends 1 with RESULT_SUCCESS, the number the server removed (errno 42502, some were gone already, still counts as done).
 */
public class ProcessFileIdsWithListJob extends BaseReportJob {

    private static final String TAG = "ProcessFileIdsWithListJob";

    private final Context mContext;

    private final String mBduss;

    private final List<Long> mFsIds;

    private final ResultReceiver mReceiver;

    private final String mUid;

    private final String mDeviceId;

    public ProcessFileIdsWithListJob(Context context, String bduss, List<Long> fsIds, ResultReceiver receiver, String uid, String deviceId) {
        super("ProcessFileIdsWithListJob");
        mContext = context;
        mBduss = bduss;
        mFsIds = fsIds;
        mReceiver = receiver;
        mUid = uid;
        mDeviceId = deviceId;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            // Throws before any local change; the response is read only later, for its count.
            RemovePlaylistAudioResponse response = api.removePlaylistAudios(mDeviceId, mFsIds);
            // Sized to the id list, since there is one delete operation per fs id.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(mFsIds.size());
            for (Long fsId : mFsIds) {
                // Both selection values are bound as strings, so fs id 123 fills the FS_ID
                // placeholder as "123" next to the device id.
                operations.add(ContentProviderOperation
                        .newDelete(SmartDeviceContract.PlaylistContract.buildPlaylistUri(mBduss))
                        .withSelection(SmartDeviceContract.AudioColumns.DEVICE_ID + "=? AND "
                                + SmartDeviceContract.AudioColumns.FS_ID + "=?",
                                new String[]{mDeviceId, String.valueOf(fsId)})
                        .build());
            }
            // An empty id list skips the provider call, though the server was still asked with
            // that empty list above.
            if (!operations.isEmpty()) {
                // If the batch throws, the general catch sends code 2 even though the server has
                // already removed the files.
                mContext.getContentResolver().applyBatch(SmartDeviceContract.AUTHORITY, operations);
            }
            Bundle data = new Bundle(1);
            // Reports the server's count, not the number of local rows deleted; the local delete
            // runs for every fs id given, whatever the server removed.
            data.putInt("com.baidu.netdisk.RESULT_SUCCESS", response.successCount);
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
