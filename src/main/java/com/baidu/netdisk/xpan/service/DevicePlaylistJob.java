/*
 * Fetches a smart device's audio playlist from the server in pages and reports the last page's
 * result to a ResultReceiver. performExecute first drops the job when the account token it was
 * built with no longer matches the logged-in one. It then calls fetchPage repeatedly, and uses
 * countDevicePlaylist to read how many playlist rows are stored locally for the device when
 * deciding whether to request the next page. Only mStart changes while the job runs. Security and
 * JSON failures inside fetchPage come out as a RemoteException, so the caller handles only remote
 * and network errors.
 */
package com.baidu.netdisk.xpan.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class DevicePlaylistJob extends BaseReportJob {

    private static final String TAG = "GetDevicePlaylistJob";

    private final Context mContext;

    private final String mDeviceId;

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final int pageSize;

    /**
     * Offset of the next page to request; the paging loop advances it by pageSize, while its
     * starting value is kept in realStart.
     */
    private int mStart;

    public DevicePlaylistJob(
            Context context,
            String deviceId,
            int start,
            int pageSize,
            ResultReceiver receiver,
            String bduss,
            String uid) {
        super("GetDevicePlaylistJob");
        mContext = context;
        mDeviceId = deviceId;
        mStart = start;
        this.pageSize = pageSize;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() throws Exception {
        Logger.d(TAG, "GetDevicePlaylistJob");
        // mBduss must be non-null here; a mismatch means the account changed since the job was
        // created, so nothing is fetched or sent.
        if (!mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.d(TAG, "action cancel");
            return;
        }

        int realStart = mStart;
        try {
            int pageFileCount;
            boolean status;
            // keep paging while the local playlist count still matches the initial start
            while (true) {
                Pair<Integer, Boolean> pair = fetchPage(mStart, pageSize);
                pageFileCount = pair.first;
                status = pair.second;
                // Paging stops after a page with no files, when the offset is zero or negative, or
                // once the local row count for the device differs from the starting offset. For
                // example, with start 20 and pageSize 20, a non-empty page plus 20 stored rows
                // leads to a request at 40, while a job starting at 0 always stops after one page.
                if (pageFileCount <= 0 || mStart <= 0 || countDevicePlaylist() != realStart) {
                    break;
                }
                mStart += pageSize;
            }

            // Only the values from the last page fetched are reported, under result code 1.
            if (mReceiver != null) {
                Bundle data = new Bundle();
                data.putBoolean("com.baidu.netdisk.RESULT", status);
                data.putInt("com.baidu.netdisk.RESULT_SUCCESS", pageFileCount);
                mReceiver.send(1, data);
            }


        } catch (RemoteException e) {
            Logger.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);

        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }

    }

    private Pair<Integer, Boolean> fetchPage(int start, int pageSize)
            throws RemoteException, IOException {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            Pair<Integer, Boolean> pair = api.listDeviceAudios(mDeviceId, start, pageSize);
            return pair;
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

        // Reached only after one of the caught security or JSON exceptions has been logged; it
        // becomes a generic remote error with code -1.
        throw new RemoteException(-1, "", "");
    }

    private int countDevicePlaylist() {
        int count = 0;
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(SmartDeviceContract.PlaylistContract.buildPlaylistUri(mBduss),
                                 new String[]{"COUNT(*)"},
                                 "device_id=?",
                                 new String[]{mDeviceId}, null);
        // A null cursor is treated as zero stored rows.
        if (cursor == null) {
            return count;
        }

        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        Logger.d(TAG, "getDevicePlaylistCount " + count);
        return count;
    }
}
