/*
 * Declares the account queries a component may call on the class named in @Caller: login state,
 * tokens, uid, VIP level, display name and avatar URL. getStoken answers through a
 * TplStokenCallback instead of returning a value.
 */
package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 当前账号
 */
@Caller("com.baidu.netdisk.main.external.AccountUtils")
@Keep
public interface AccountUtils {
    @CompApiMethod
    String getBduss();

    @CompApiMethod
    String getUid();

    @CompApiMethod
    boolean isLogin();

    @CompApiMethod
    void getStoken(TplStokenCallback callback);

    @CompApiMethod
    String getPToken();

    @CompApiMethod
    int getVipLevel();

    @CompApiMethod
    String getDisplayName();

    @CompApiMethod
    String getCloudAvatarURL();
}
