/*
 * Gives ISwanAppConfig implementations a base class in which every method has a default. The host
 * name comes from SwanAppServices, the navigate URL is built from SwanAppUtils.BASE_URL, and the
 * PMS and service-agreement URLs are fixed strings. The custom, channel and environment hooks
 * return null or false, or do nothing. Subclasses override only the values that differ.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppConfig;
import com.baidu.swan.apps.common.SwanAppUtils;
import com.baidu.swan.apps.ioc.SwanAppServices;

public abstract class DefaultSwanAppConfig implements ISwanAppConfig {
    @Override
    public String getHostName() {
        return SwanAppServices.getHostInfo().getHostName();
    }

    @Override
    public String getNavigateUrl() {
        // Appends the navigate path to BASE_URL, and the result is then passed through processUrl
        // before it is returned.
        return SwanAppUtils.processUrl(String.format("%s/ma/navigate", SwanAppUtils.BASE_URL));
    }

    @Override
    public boolean isDebugMode() {
        // Delegates to isDebug, which returns false here, so a subclass that overrides isDebug
        // changes both answers.
        return isDebug();
    }

    @Override
    public String getCustomHost() {
        return null;
    }

    @Override
    public String getCustomPath() {
        return null;
    }

    @Override
    public String getCustomParam() {
        return null;
    }

    @Override
    public void onCustomInit() {
        // nothing to do
    }

    @Override
    public void onCustomRelease() {
        // nothing to do
    }

    @Override
    public String getCustomData() {
        return null;
    }

    @Override
    public String getPmsUrl() {
        return "https://pkg-api.example/pms";
    }

    @Override
    public boolean isCustomEnabled() {
        return false;
    }

    @Override
    public String getServiceAgreementUrl() {
        return "https://pkg-api.example/ma/landingpage?t=service_agreement_m";
    }

    @Override
    public String getAdFilter() {
        return null;
    }

    @Override
    public String getPayChannel() {
        return null;
    }

    @Override
    public String getShareChannel() {
        return null;
    }

    @Override
    public String getEnvName(Context context) {
        return null;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
