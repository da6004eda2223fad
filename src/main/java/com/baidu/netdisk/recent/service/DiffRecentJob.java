/*
 * Fetches incremental changes to the recent-files list from the server, starting from the cursor
 * saved in ConfigPreferences. It applies them locally through saveResponse, then stores the new
 * cursor, the hasmore flag and the display count for the next run. The receiver gets code 1 on
 * success and 2 when no response came back. Remote and I/O errors are passed to BaseServiceHelper
 * as error messages, while key, algorithm and JSON exceptions in fetchDiff are only logged and
 * count as a null response.
 */
package com.baidu.netdisk.recent.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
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

public class DiffRecentJob extends RecentServiceJob {
    public DiffRecentJob(ResultReceiver receiver, String bduss, String uid) {
        super(receiver, bduss, uid);
    }

    @Override
    protected void performExecute() throws Exception {
        Logger2.d("RecentlyUsed", "recent/diff 接口开始请求");
        String cursor = ConfigPreferences.getInstance().getString("key_recent_diff_cursor");
        try {
            RecentRecordResponse response = fetchDiff(cursor);
            // With no receiver the response is discarded without being saved or moving the cursor,
            // so the next diff starts again from the same point.
            if (receiver == null) {
                return;
            }
            if (response != null) {
                // Data is saved before the cursor moves; if saving throws, the old cursor remains
                // and the same diff is fetched again next time.
                saveResponse(response);
                ConfigPreferences.getInstance().putString("key_recent_diff_cursor", response.cursor);
                ConfigPreferences.getInstance().putInt("key_recent_diff_finish", response.hasmore);
                ConfigPreferences.getInstance().putString("key_recent_displaycount", String.valueOf(response.displaycount));
                receiver.send(1, Bundle.EMPTY);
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

    private RecentRecordResponse fetchDiff(String cursor) throws RemoteException, IOException {
        try {
            return new RecentRecordApiClient(bduss, mUid).getDiff(cursor);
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
