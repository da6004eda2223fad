package com.baidu.pass.gid;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.baidu.pass.ndid.base.utils.BaiduPassDomain;

/**
 * What the gid code runs with: the app (and its tpl and app id at the sign-in servers) and the
 * servers' environment. Logs are written when the app is debuggable.
 */
public class BaiduGIDConfig {

    private final Application mApplication;

    private final String mTpl;

    private final String mAppId;

    private BaiduPassDomain mEnvironment;

    public BaiduGIDConfig(Application application, String tpl, String appId) {
        mApplication = application;
        mTpl = tpl;
        mAppId = appId;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getTpl() {
        return mTpl;
    }

    public String getAppId() {
        return mAppId;
    }

    public BaiduPassDomain getEnvironment() {
        return mEnvironment;
    }

    public void setRuntimeEnvironment(BaiduPassDomain environment) {
        mEnvironment = environment;
    }

    public boolean isDebug() {
        return mApplication != null
                && (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
