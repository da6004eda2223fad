/*
 * Deletes recent-file records first on the server and then in the local provider, reporting
 * through a ResultReceiver with codes 1, 2 and 3. It removes either everything (deleteAll) or the
 * given ids. The local delete runs only after the server call succeeds, so a server failure leaves
 * local rows untouched.
 */
package com.baidu.netdisk.recent.service;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.recent.network.RecentDeleteApiClient;
import com.baidu.netdisk.recent.provider.RecentFileProviderHelper;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.util.ArrayList;
import java.util.Collection;

public class DeleteRecentJob extends BaseReportJob {

    private final String mBduss;

    private final String mUid;

    private Collection<String> deleteIds;

    private final boolean deleteAll;
    private final ResultReceiver mReceiver;

    DeleteRecentJob(@NonNull ResultReceiver receiver, @NonNull String bduss, @NonNull String uid, boolean deleteAll,
            @Nullable Collection<String> deleteIds) {
        super(DeleteRecentJob.class.getSimpleName());
        mBduss = bduss;
        mUid = uid;
        this.deleteIds = deleteIds;
        this.deleteAll = deleteAll;
        mReceiver = receiver;
    }

    @Override
    protected void performExecute() {
        // With deleteAll set, deleteIds is ignored at this point and may be null or empty.
        if (!deleteAll && (deleteIds == null || deleteIds.size() == 0)) {
            mReceiver.send(2, null);
            return;
        }
        // Code 3 is sent before any network work, so the receiver hears of the start even when the
        // request then fails.
        mReceiver.send(3, null);
        boolean netResult = true;
        // Any exception from the API client is folded into a false result, so a thrown error and a
        // false return both end with code 2 and no bundle.
        try {
            if (deleteAll) {
                netResult = new RecentDeleteApiClient(mBduss, mUid).deleteAll();
            } else {
                netResult = new RecentDeleteApiClient(mBduss, mUid).delete(deleteIds);
            }
        } catch (Exception e) {
            netResult = false;
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
        }

        if(!netResult) {
            mReceiver.send(2, null);
            return;
        }

        boolean localSuccess = true;
        if (deleteAll) {
            localSuccess = new RecentFileProviderHelper().deleteAll(NetDiskApplication.mContext);
        } else {
            String[] ids = new String[deleteIds.size()];
            localSuccess =
                    new RecentFileProviderHelper().delete(NetDiskApplication.mContext, deleteIds.toArray(ids));
        }
        Bundle resultBundle = new Bundle();
        // The requested ids travel back under the RESULT key for both final codes; with deleteAll
        // this is whatever collection was passed, possibly null.
        resultBundle.putSerializable("com.baidu.netdisk.RESULT", (ArrayList)deleteIds);
        if (localSuccess) {
            mReceiver.send(1, resultBundle);
        } else {
            mReceiver.send(2, resultBundle);
        }

    }
}
