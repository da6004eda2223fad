package com.baidu.netdisk.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.xpan.SmartDeviceServiceImpl;
import com.baidu.netdisk.ui.xpan.open.XPanHolderListener;
import com.baidu.netdisk.ui.xpan.panlink.PanLinkUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * Opens a pan link for the signed-in account: tells the server that this account scanned the
 * device session the link names (plink report), which lets the device go on. The listener is told
 * when it is over, whatever the outcome; a link without a session, or no signed-in account, ends
 * at once.
 */
public class PanLinkHelper {

    private final SmartDeviceServiceImpl mSmartDeviceService = new SmartDeviceServiceImpl();

    public void handleLink(@NonNull Activity activity, String link, @NonNull XPanHolderListener listener) {
        String uuid = PanLinkUtils.getUuid(link);
        AccountUtils account = AccountUtils.getInstance();
        if (uuid == null || !account.isLogin()) {
            listener.done();
            return;
        }
        mSmartDeviceService.reportPlinkQrcodeStatus(activity.getApplicationContext(),
                new ReportReceiver(listener), account.getBduss(), account.getUid(), uuid);
    }

    private static class ReportReceiver extends BaseResultReceiver<XPanHolderListener> {

        ReportReceiver(XPanHolderListener listener) {
            super(listener, new Handler(Looper.getMainLooper()), null);
        }

        @Override
        protected void onSuccess(@NonNull XPanHolderListener reference, @Nullable Bundle resultData) {
            ToastUtil2.showToast(R.string.pan_link_scan_success);
            reference.done();
        }

        @Override
        protected boolean onFailed(@NonNull XPanHolderListener reference, @NonNull ErrorType errType, int errno,
                                   @NonNull Bundle resultData) {
            ToastUtil2.showToast(errType == ErrorType.NETWORK_ERROR ? R.string.xpan_common_net_error
                    : R.string.pan_link_scan_failed);
            reference.done();
            return true;
        }
    }
}
