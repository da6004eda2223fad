package com.baidu.netdisk.account.provider;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 登录过程的回调（账号组件一侧）
 */
@Keep
@CallBack("com.baidu.netdisk.account.provider.LoginRegisterCallBack")
public interface LoginRegisterCallBack {
    /**
     * 登录成功，activity 为登录页
     */
    void onSuccess(AuthBean authBean, Activity activity);
}
