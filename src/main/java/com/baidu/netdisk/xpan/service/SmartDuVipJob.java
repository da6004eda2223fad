/*
 * Queries a device's VIP status from the server, saves it in ConfigPreferences, and signals the
 * ResultReceiver with code 1 on success or code 2 when no response came back. Every failure is
 * caught inside querySmartVipStatus. Network and remote exceptions go to the helper error senders,
 * and anything else is logged and sent as code 2.
 */
package com.baidu.netdisk.xpan.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.SmartDeviceApi;
import com.baidu.netdisk.xpan.io.parser.model.SmartDuVipResponse;

import java.io.IOException;

public class SmartDuVipJob extends BaseReportJob {

    private static final String TAG = "GetSmartDuVipStatusJob";

    private final ResultReceiver mReceiver;

    private final String mBduss;

    private final String mUid;

    private final String mDeviceId;

    public SmartDuVipJob(
            ResultReceiver receiver, String bduss, String uid, String deviceId) {
        super("GetSmartDuVipStatusJob");

        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        mDeviceId = deviceId;
    }

    @Override
    protected void performExecute() throws Exception {
        querySmartVipStatus();
    }

    private void querySmartVipStatus() {
        try {
            SmartDeviceApi api = new SmartDeviceApi(mBduss, mUid);
            SmartDuVipResponse resp = api.querySmartVip(mDeviceId);

            if (resp != null) {
                //保存到preference文件
                ConfigPreferences configPreferences = ConfigPreferences.getInstance();
                // The key is per device, so device id "d1" gives "smart_device_du_vip" + "d1". The
                // stored value is the raw status integer.
                configPreferences.putInt("smart_device_du_vip" + mDeviceId, resp.status);
                configPreferences.commit();
                // mReceiver is used here without a null check, so this job needs a non-null
                // receiver.
                mReceiver.send(1, Bundle.EMPTY);

            } else {
                mReceiver.send(2, Bundle.EMPTY);
            }

        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger.e(TAG, e.getMessage(), e);

        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            mReceiver.send(2, Bundle.EMPTY);
        }
    }
}
