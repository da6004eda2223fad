/*
 * Refreshes the local advert table: it fetches the entries for a fixed list of positions, applies
 * the returned batch to the advert content provider, then records the table's version in
 * ConfigStore. Code 1 means stored; code 2 means no table or a failed store. Server and network
 * errors go through BaseServiceHelper. The version is written only after applyBatch succeeds, so a
 * failed store leaves the previous version recorded.
 */
package com.baidu.netdisk.advertise.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fetches the advert table of every position the app shows and puts it into the advert store; the
 * screens showing adverts reload from there.
 */
class AdvertiseTabJob extends BaseJob2 {

    private static final String TAG = "AdvertiseTabJob";

    /**
     * Also used by AdvertiseJob, so both jobs identify themselves to the server the same way.
     */
    static final String API_KEY = "netdisk_android";

    /**
     * Sent as one comma-separated "pos" value, so every position's table comes back in a single
     * request.
     */
    static final String POSITIONS = "android-splash,android-listicon,android-discovery-banner,"
            + "android-videoicon,android-videopause";

    private final Context mContext;
    private final Intent mIntent;
    private final ResultReceiver mCallback;
    private final String mBduss;
    private final String mUid;

    AdvertiseTabJob(Context context, Intent intent, ResultReceiver callback, String bduss, String uid) {
        super(TAG);
        mContext = context;
        mIntent = intent;
        mCallback = callback;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        int width = mIntent.getIntExtra("com.baidu.netdisk.advertise.extra.EXTRA_WIDTH", 0);
        int height = mIntent.getIntExtra("com.baidu.netdisk.advertise.extra.EXTRA_HEIGHT", 0);
        try {
            // The helper takes the height before the width; swapping the two reads here would send
            // them the wrong way round. The mac is sent empty.
            Pair<String, ArrayList<ContentProviderOperation>> table = new AdvertiseServiceHelper()
                    .fetchAdvertiseTable(NetworkConfig.getServerUrl(), API_KEY, mBduss, mUid, POSITIONS, height, width, "");
            if (table == null) {
                send(2);
                return;
            }
            // applyBatch runs the operations in order; if one fails it throws
            // OperationApplicationException, which is caught below.
            mContext.getContentResolver().applyBatch(AdvertiseContract.AUTHORITY, table.second);
            ConfigStore.getInstance().putString("KEY_ADVERTISES_TAB_VERSION", table.first);
            // asyncCommit writes to disk in the background, so the job does not wait on storage.
            ConfigStore.getInstance().asyncCommit();
            send(1);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mCallback);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mCallback);
        } catch (android.os.RemoteException | OperationApplicationException e) {
            Logger2.e(TAG, "store advertise table", e);
            send(2);
        }
    }

    /**
     * Unlike AdvertiseJob, a missing receiver does not stop the work: the table is still fetched
     * and stored, and only the report is skipped.
     */
    private void send(int code) {
        if (mCallback != null) {
            mCallback.send(code, Bundle.EMPTY);
        }
    }
}
