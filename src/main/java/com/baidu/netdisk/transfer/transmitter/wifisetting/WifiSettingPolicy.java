package com.baidu.netdisk.transfer.transmitter.wifisetting;

import android.content.Context;

import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;

/**
 * Which networks a transfer may use: this one any connected network (the user allowed the
 * mobile network).
 */
public class WifiSettingPolicy {

    public boolean isAllowed(Context context) {
        return NetworkUtils2.isConnected(context);
    }
}
