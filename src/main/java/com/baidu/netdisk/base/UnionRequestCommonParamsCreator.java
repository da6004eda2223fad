/*
 * Same request parameters as DefaultRequestCommonParamsCreator, except for a fixed marker inserted
 * into the device info string.
 */
package com.baidu.netdisk.base;

import android.os.Build;

import com.baidu.netdisk.kernel.architecture.AppConstants;

public class UnionRequestCommonParamsCreator extends DefaultRequestCommonParamsCreator {
    @Override
    public String getDeviceInfo() {
        // The result has the form android_<release>_<model>unionminetdisk_bd-netdisk_<channel>,
        // with no underscore between the model and the marker.
        StringBuilder sb = new StringBuilder();
        sb.append("android_");
        sb.append(Build.VERSION.RELEASE);
        sb.append("_");
        sb.append(Build.MODEL);
        sb.append("unionminetdisk_");// 联运包固定部分
        sb.append("bd-netdisk_");
        sb.append(AppConstants.CHANNEL_NUM);
        return sb.toString();
    }
}
