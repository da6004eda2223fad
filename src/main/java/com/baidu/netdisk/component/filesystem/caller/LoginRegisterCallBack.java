/*
 * Defines the listener type that the LoginRegister add and remove calls accept; its methods carry
 * login success, failure and related account events back to whoever registered it. The
 * @CallbackParam annotation carries the name of a class in the account provider package.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.component.annotation.communication.CallbackParam;
import com.baidu.netdisk.params.AccountLoginParams;

/**
 * onSuccess is overloaded: one form takes AccountLoginParams, and the other takes an AuthBean plus
 * the Activity.
 */
@CallbackParam("com.baidu.netdisk.account.provider.LoginRegisterCallBack")
@Keep
public interface LoginRegisterCallBack  {

    /**
     * 执行AccountLoginParams对应的操作
     */
    void onSuccess(AccountLoginParams loginParams);

    /**
     * 登录成功后的操作
     */
    void onSuccess(AuthBean authBean, Activity activity);

    /**
     * 点击忘记密码后的操作
     */
    boolean onForgetPwd();

    void login(String name, Integer accountType);

    /**
     * Reports a failure as an int error number with a message string.
     */
    void onFailed(int errorNo, String errorMsg);

    void isNewDevice();

    void showPrivacyPolicy(Context context , boolean isTakePhoto);

    void logoutBdussInvalid();
}
