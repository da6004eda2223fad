/*
 * Hooks the account component calls back during sign-in: success with login params or with
 * credentials and the screen, failure with a code and message, forgotten password, new device,
 * privacy policy and logoutBdussInvalid.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.component.annotation.communication.CallbackParam;
import com.baidu.netdisk.params.AccountLoginParams;

/**
 * 登录过程的回调，由账号组件调用
 */
@CallbackParam("com.baidu.netdisk.account.provider.LoginRegisterCallBack")
@Keep
public interface LoginRegisterCallBack {

    void onSuccess(AccountLoginParams loginParams);

    /**
     * 登录成功
     */
    void onSuccess(AuthBean authBean, Activity activity);

    /**
     * 点击忘记密码
     */
    boolean onForgetPwd();

    void login(String name, Integer accountType);

    void onFailed(int errorNo, String errorMsg);

    void isNewDevice();

    void showPrivacyPolicy(Context context, boolean isHuaweiGroup);

    void logoutBdussInvalid();
}
