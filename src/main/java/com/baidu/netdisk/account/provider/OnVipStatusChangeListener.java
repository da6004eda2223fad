/*
 * The listener VipStatusManager calls on the main thread with the signed-in account's membership
 * level.
 */
package com.baidu.netdisk.account.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 会员状态变化（账号组件一侧）
 */
@Keep
@CallBack("com.baidu.netdisk.account.provider.OnVipStatusChangeListener")
public interface OnVipStatusChangeListener {
    void onChange(int vipStatus);
}
