/*
 * Loads the recent-files list from the server with the saved diff cursor, asking for full details
 * only when CloudFileStorageChecker reports failure. A non-null response is stored through
 * saveResponse and sent to the receiver with code 1 as a Parcelable, together with the needDetail
 * flag. A flag recording that local data exists is then set. A null response gives code 2, remote
 * and I/O errors go to BaseServiceHelper, and key, algorithm and JSON exceptions in fetchList are
 * logged and treated as null. Unlike the diff job, this one reads the cursor but never stores a
 * new one.
 */
package com.baidu.netdisk.recent.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.recent.network.RecentRecordApiClient;
import com.baidu.netdisk.recent.ui.parser.RecentRecordResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class RecentListJob extends RecentServiceJob {
    public RecentListJob(ResultReceiver receiver, String bduss, String uid) {
        super(receiver, bduss, uid);
    }

    @Override
    protected void performExecute() throws Exception {
        Logger2.d("RecentlyUsed", "recent/list 接口开始请求");
        String cursor = ConfigPreferences.getInstance().getString("key_recent_diff_cursor");
        try {
            // needDetail is computed once, sent to the server and echoed in the result bundle, so
            // the receiver knows which form of the data it got.
            boolean needDetail = !CloudFileStorageChecker.isSuccessful();
            RecentRecordResponse response = fetchList(cursor, needDetail);
            // Without a receiver the fetched response is dropped unsaved.
            if (receiver == null) {
                return;
            }

            if (response != null) {
                saveResponse(response);
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                bundle.putBoolean("com.baidu.netdisk.EXTRA_RECENT_NEED_DETAIL", needDetail);
                receiver.send(1, bundle);
                // The local-data flag is set only on success, and only after the receiver has been
                // notified.
                ConfigPreferences.getInstance().putBoolean("key_recent_has_local_data", true);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger2.w("RecentlyUsed", "",  e);
            BaseServiceHelper.sendRemoteError(e, receiver);
        } catch (IOException e) {
            Logger2.w("RecentlyUsed", "", e);
            BaseServiceHelper.sendNetworkError(e, receiver);
        }
    }

    private RecentRecordResponse fetchList(String cursor, boolean needDetail) throws RemoteException,
            IOException {

        try {
            return new RecentRecordApiClient(bduss, mUid).getList(cursor, needDetail);
        } catch (KeyManagementException e) {
            Logger2.e("RecentlyUsed", e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e("RecentlyUsed", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("RecentlyUsed", e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger2.e("RecentlyUsed", e.getMessage(), e);
        } catch (JSONException e) {
            Logger2.e("RecentlyUsed", e.getMessage(), e);
        }
        return null;
    }
}
