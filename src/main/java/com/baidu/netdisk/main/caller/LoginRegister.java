/*
 * Calls this app makes into the account component: storing credentials, opening the sign-in,
 * sign-out and account screens, WeChat and QR sign-in, and registering sign-in and membership
 * callbacks.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.storage.config.QuickSettingExtra;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 登录注册（账号组件）
 */
@Caller("com.baidu.netdisk.account.provider.LoginRegister")
@Keep
public interface LoginRegister {

    @CompApiMethod
    AuthBean saveAuthBean(AuthBean authBean);

    /**
     * There are two overloads, one with quick-setting extras and one without; source is passed
     * through as an int code whose values the account component defines.
     */
    @CompApiMethod
    void startLoginRegister(Activity activity, int source, QuickSettingExtra extra);

    @CompApiMethod
    void startLoginRegister(Activity activity, int source);

    @CompApiMethod
    void startLogout();

    @CompApiMethod
    void addLoginCallBack(LoginRegisterCallBack callBack);

    @CompApiMethod
    void loadAccountCenter();

    @CompApiMethod
    void handleWXLoginResp(Activity activity, String key, String userId, int resultType);

    @CompApiMethod
    void loadQrLogin(QrCallback qrCallback, String udid);

    @CompApiMethod
    void addVipChangeCallback(VipChangeCallBack vipChangeCallback);

    /**
     * Lets callers check whether the sign-in screen is the one in front.
     */
    @CompApiMethod
    boolean isLoginActivityFront();
}
