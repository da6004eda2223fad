/*
 * Declares VIP status calls on the class named in @Caller: a listener is added and later removed
 * by passing the same instance, and syncStatus asks for a status refresh.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 会员状态
 */
@Caller("com.baidu.netdisk.account.provider.VipStatusManager")
@Keep
public interface VipStatusManager {
    @CompApiMethod
    void addOnVipStatusChangeListener(OnVipStatusChangeListener listener);

    @CompApiMethod
    void removeOnVipStatusChangeListener(OnVipStatusChangeListener listener);

    @CompApiMethod
    void syncStatus();
}
