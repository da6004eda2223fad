/*
 * Asks the server for the transfer message total and stores it in shared config under the
 * unread-count key. It then notifies the receiver with result code 1 and an empty bundle, so
 * listeners read the number from preferences rather than from the result. Network and server
 * errors go to the common error helpers. Any other failure, such as a null response, sends result
 * code 2.
 */
package com.baidu.netdisk.xpan.service.transfer;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTotalMsgResponse;

import java.io.IOException;

public class GetTransTotalMsgJob extends BaseReportJob {

    private final String mBduss;
    private final String mUid;
    private final ResultReceiver mReceiver;

    public GetTransTotalMsgJob(ResultReceiver receiver, String bduss, String uid) {
        super("GetTransTotalMsgJob");
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() throws Exception {
        fetchTotalMessageCount();
    }

    private void fetchTotalMessageCount() {
        try {
            TransmissionApi api = new TransmissionApi(mBduss, mUid);
            TransTotalMsgResponse response = api.getMsgList();
            // The count is persisted before the receiver is notified, so a listener reacting to
            // code 1 already sees the new value.
            ConfigPreferences.getInstance().putInt("trans_records_unread_cnt", response.totalMsg);
            mReceiver.send(1, Bundle.EMPTY);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("GetTransTotalMsgJob", e.getMessage(), e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("GetTransTotalMsgJob", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("GetTransTotalMsgJob", e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
