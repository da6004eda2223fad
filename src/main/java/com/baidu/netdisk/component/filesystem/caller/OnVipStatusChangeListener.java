/*
 * A callback with two methods: onChange receives an int status, and onSyncError receives an svip
 * flag and an int error number.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

@CallbackParam("com.baidu.netdisk.account.provider.OnVipStatusChangeListener")
@Keep
public interface OnVipStatusChangeListener {
    void onChange(int vipStatus);
    void onSyncError(boolean isSvip, int errorNO);
}
