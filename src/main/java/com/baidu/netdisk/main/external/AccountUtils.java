/*
 * Answers other components' account queries by passing each one straight through to the app's
 * account singleton. The singleton is looked up on every call, so callers see whatever state it
 * holds at that moment.
 */
package com.baidu.netdisk.main.external;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

/**
 * 向其他组件提供当前账号的信息
 */
@Keep
@Provider("com.baidu.netdisk.main.external.AccountUtils")
public class AccountUtils {
    @CompApiMethod
    public String getBduss() {
        // Fully qualified names are needed because this class shares its simple name with the
        // account singleton's class.
        return com.baidu.netdisk.account.AccountUtils.getInstance().getBduss();
    }

    @CompApiMethod
    public String getUid() {
        return com.baidu.netdisk.account.AccountUtils.getInstance().getUid();
    }

    @CompApiMethod
    public boolean isLogin() {
        return com.baidu.netdisk.account.AccountUtils.getInstance().isLogin();
    }

    /**
     * @return 0 普通用户，1 会员，2 超级会员
     */
    @CompApiMethod
    public int getVipLevel() {
        // The singleton's getLevel is exposed here under the name getVipLevel.
        return com.baidu.netdisk.account.AccountUtils.getInstance().getLevel();
    }

    @CompApiMethod
    public String getDisplayName() {
        return com.baidu.netdisk.account.AccountUtils.getInstance().getDisplayName();
    }

    @CompApiMethod
    public String getCloudAvatarURL() {
        return com.baidu.netdisk.account.AccountUtils.getInstance().getCloudAvatarURL();
    }
}
