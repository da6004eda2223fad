/*
 * Callback for membership level changes, with the level codes documented on onChange, and for a
 * failed status sync with its error number.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 会员状态变化
 */
@CallbackParam("com.baidu.netdisk.account.provider.OnVipStatusChangeListener")
@Keep
public interface OnVipStatusChangeListener {
    /**
     * @param vipStatus 会员等级：0 普通用户，1 会员，2 超级会员
     */
    void onChange(int vipStatus);

    void onSyncError(boolean isSvip, int errorNO);
}
