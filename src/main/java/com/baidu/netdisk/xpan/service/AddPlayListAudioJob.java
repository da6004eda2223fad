/*
 * Job that adds the given file ids to a device's playlist through SmartDeviceApi and reports to a
 * ResultReceiver. It first checks that its bduss is non-empty and matches the current account's.
 * It then makes the request and sends code 1 with the size of the returned list, code 2 for a null
 * response, or a server, network or remote error through BaseServiceHelper.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.AddPlaylistAudioResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

public class AddPlayListAudioJob extends BaseReportJob {

    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final String mDeviceId;
    private final List<Long> fsIds;

    public AddPlayListAudioJob(ResultReceiver r, String bduss, String uid, String device, List<Long> ids) {
        super("AddPlayListAudioJob");
        this.mReceiver = r;
        this.mBduss = bduss;
        this.mUid = uid;
        this.mDeviceId = device;
        this.fsIds = ids;
    }

    @Override
    protected void performExecute() throws Exception {
        // Stops without sending anything to the receiver if the account has changed or signed out
        // since the job was built.
        if (TextUtils.isEmpty(mBduss) || !mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d("AddPlayListAudioJob", "action cancel");
            return;
        }

        try {
            AddPlaylistAudioResponse response = requestPlaylistAudio();

            // The request has already run, so a null receiver only skips reporting.
            if (mReceiver == null) {
                return;
            }

            if (response == null) {
                mReceiver.send(2, Bundle.EMPTY);
                return;
            }

            // Success is judged by a non-null list, not by an errno; for example, 3 returned
            // entries send RESULT 3 with code 1.
            if (response.list != null) {
                Bundle result = new Bundle(1);
                result.putInt("com.baidu.netdisk.RESULT", response.list.size());
                mReceiver.send(1, result);
            } else {
                BaseServiceHelper.sendServerError(response, mReceiver, null);
            }

        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("AddPlayListAudioJob", "", e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("AddPlayListAudioJob", "", e);
        }
    }

    private AddPlaylistAudioResponse requestPlaylistAudio() throws RemoteException, IOException {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            // A new API client is built for each call from this job's bduss and uid.
            return api.addPlaylistAudios(mDeviceId, fsIds);
        } catch (KeyManagementException e) {
            Logger2.e("AddPlayListAudioJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e("AddPlayListAudioJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("AddPlayListAudioJob", "", e);
        } catch (KeyStoreException e) {
            Logger2.e("AddPlayListAudioJob", "", e);
        } catch (JSONException e) {
            Logger2.e("AddPlayListAudioJob", "", e);
        }
        // Key, algorithm and JSON failures are logged and end here; the null leads performExecute
        // to send code 2.
        return null;
    }

}
