/*
 * The single receiver of VIP info refreshes that LoginRegister keeps; the shown callers pass it a
 * Bundle holding the level.
 */
package com.baidu.netdisk.account.provider;

import android.os.Parcelable;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 会员信息刷新后的通知（账号组件一侧）
 */
@Keep
@CallBack("com.baidu.netdisk.account.provider.VipChangeCallBack")
public interface VipChangeCallBack {
    void notify(Parcelable parcelable);
}
