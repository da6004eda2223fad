/*
 * Allows a transfer only while NetworkUtils2.isWifi reports Wi-Fi for the given context.
 */
package com.baidu.netdisk.transfer.transmitter.wifisetting;

import android.content.Context;

import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;

/**
 * The default: Wi-Fi only.
 */
public class DefaultWifiSettingPolicy extends WifiSettingPolicy {

    @Override
    public boolean isAllowed(Context context) {
        return NetworkUtils2.isWifi(context);
    }
}
