/*
 * Callback type passed between components; notify receives the refreshed VIP data only as a
 * Parcelable, so receivers must cast it.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.os.Parcelable;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 会员信息刷新后的通知
 */
@CallbackParam("com.baidu.netdisk.account.provider.VipChangeCallBack")
@Keep
public interface VipChangeCallBack {
    void notify(Parcelable parcelable);
}
