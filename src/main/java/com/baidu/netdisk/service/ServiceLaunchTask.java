/*
 * Background task that hands the first Application to the registered scheduler service manager's
 * onLogin, but only while an account is logged in.
 */
package com.baidu.netdisk.service;

import android.app.Application;
import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;

/**
 * 服务启动后的工作：已登录时开始该账号的自动备份（各备份按自己的开关决定是否执行）
 */
class ServiceLaunchTask extends AsyncTask<Application, Void, Void> {

    @Override
    protected Void doInBackground(Application... applications) {
        SchedulerServiceManager serviceManager = ServiceRegistry.getInstance().getServiceManager();
        // Does nothing when the registry holds no service manager, no Application was passed to
        // execute, or no account is logged in.
        if (serviceManager != null && applications.length > 0 && AccountUtils.getInstance().isLogin()) {
            serviceManager.onLogin(applications[0]);
        }
        return null;
    }
}
