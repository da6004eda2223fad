/*
 * Declares two config lookups on the class named in @Caller: a global-config string with a cache
 * switch, and a server-config string, each taking a key and a default value.
 */
package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 本地配置与服务端配置
 */
@Caller("com.baidu.netdisk.main.external.ConfigApi")
@Keep
public interface ConfigApi {
    @CompApiMethod
    String globalConfigGetString(String key, String defaultValue, boolean useCache);

    @CompApiMethod
    String serverConfigGetString(String key, String defaultValue);
}
