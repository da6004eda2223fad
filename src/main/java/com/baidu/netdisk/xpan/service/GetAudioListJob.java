/*
 * Fetches one page of a device's audio files from the server and reports paging data to the
 * receiver, then signals a change on the account's audio URI so observers requery. performExecute
 * guards on the account, calls fetchAudioList, maps its result or failures to receiver codes, and
 * notifies the provider URI. The job does nothing at all if its bduss is empty or no longer
 * matches the signed-in account's.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.AudioListResponse;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 从服务器获取音频文件列表
 */
public class GetAudioListJob extends BaseReportJob {
    private static final String TAG = "GetAudioListJob";
    private final Context mContext;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;
    private final int mStart;
    private final int mPageSize;
    private final String mDeviceId;
    private final String mDeviceType;

    public GetAudioListJob(Context context, ResultReceiver receiver,
                           String bduss, String uid, String deviceId, String deviceType, int start, int pageSize) {
        super("GetAudioListJob");
        mContext = context;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mStart = start;
        mPageSize = pageSize;
        mDeviceType = deviceType;
        mDeviceId = deviceId;
    }

    @Override
    protected void performExecute() {
        // On this early return there is neither a receiver callback nor a change notification.
        if (TextUtils.isEmpty(mBduss) || !mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d(TAG, "action cancel");
            return;
        }
        try {
            AudioListResponse response = fetchAudioList();
            // With no receiver, only the change notification is sent. With one, code 1 carries
            // start, item count and hasMore, and code 2 means fetchAudioList returned null; both
            // paths then notify.
            if (null == mReceiver) {
                mContext.getContentResolver().notifyChange(SmartDeviceContract.Audios.getAudiosUri(mBduss), null);
                return;
            } else if(null != response){
                Bundle resultData = new Bundle(3);
                resultData.putInt("com.baidu.netdisk.xpan.extra.START", response.start);
                // A null list counts as 0 items, and hasMore is true only for the value 1.
                resultData.putInt("com.baidu.netdisk.RESULT", null == response.list ? 0 : response.list.size());
                resultData.putBoolean("com.baidu.netdisk.xpan.extra.HAS_MORE", response.hasMore == 1);
                mReceiver.send(1, resultData);
            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }

            // 通过ContentProvider 刷新界面
            mContext.getContentResolver().notifyChange(SmartDeviceContract.Audios.getAudiosUri(mBduss), null);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e(TAG, "", e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e(TAG, "", e);
        }
    }

    /**
     * Key, SSL and JSON failures are logged and mapped to null, which performExecute reports as
     * code 2. IOException and RemoteException propagate to performExecute's network and remote
     * error handlers.
     */
    private AudioListResponse fetchAudioList() throws RemoteException, IOException {
        try {
            return new SmartDeviceApi(mBduss, mUid).getAudioList(mDeviceId, mDeviceType, mStart, mPageSize);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
        return null;
    }
}
