/*
 * Asks SmartDeviceApi to send a list of file ids to the target named by mUuid, then turns the
 * parsed SendPlinkResponse into a ResultReceiver message. requestSendPlink makes the call and maps
 * the key, algorithm and JSON exceptions it catches to null. RemoteException and IOException pass
 * up to performExecute, which reports them through BaseServiceHelper. A nonzero errno is reported
 * together with counts of sent and unsent files.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SendPlinkResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

public class SendPlinkFilesJob extends BaseReportJob {

    private static final String TAG = "SendPlinkFilesJob";

    private final String mUuid;
    private final List<Long> fsIds;
    private final ResultReceiver mReceiver;
    private final String mBduss;
    private final String mUid;

    /**
     * fsIds holds the caller's list. Its size later serves as the total from which the failed
     * count is derived.
     */
    SendPlinkFilesJob(String uuid, List<Long> ids, ResultReceiver receiver, String bduss,
                             String uid) {
        super(TAG);
    
        mUuid = uuid;
        fsIds = ids;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() throws Exception {
        try {
            SendPlinkResponse mResponse = requestSendPlink();
            // With no receiver the request still runs, but nothing is reported.
            if (null == mReceiver) {
                return;
            }
            if (null != mResponse) {
                if(mResponse.errno == 0) {
                    mReceiver.send(1, Bundle.EMPTY);
                } else {
                    // Example: 5 ids with successCount 3 give RESULT_SUCCESS 3 and RESULT_FAILED
                    // 2. These travel alongside errno under ERROR and sizeLimit under ERROR_INFO.
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisk.ERROR", mResponse.errno);
                    bundle.putInt("com.baidu.netdisk.RESULT_SUCCESS", mResponse.successCount);
                    bundle.putInt("com.baidu.netdisk.RESULT_FAILED", fsIds.size() - mResponse.successCount);
                    bundle.putLong("com.baidu.netdisk.ERROR_INFO", mResponse.sizeLimit);
                    mReceiver.send(2, bundle);
                }
            } else {
                // A null response means requestSendPlink caught a key, algorithm or JSON
                // exception, so the caller gets code 2 with no details.
                mReceiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }
    }

    /**
     * Returns the parsed response, or null after logging one of the five listed exceptions.
     * RemoteException and IOException propagate to the caller.
     */
    private SendPlinkResponse requestSendPlink() throws RemoteException, IOException {
        SendPlinkResponse mResponse;
        try {
            SmartDeviceApi smartDeviceApi = new SmartDeviceApi(mBduss, mUid);
            mResponse = smartDeviceApi.sendPlink(mUuid, fsIds);
            return mResponse;
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "", e);
        }
        return null;
    }


}
