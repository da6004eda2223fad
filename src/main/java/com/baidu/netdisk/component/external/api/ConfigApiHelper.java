/*
 * Static facade for reading configuration strings through a ConfigApi object fetched from the
 * communication manager's factory on each call.
 */
package com.baidu.netdisk.component.external.api;

import com.baidu.netdisk.component.core.communication.CommunicationManager;

public final class ConfigApiHelper {
    public static String globalConfigGetString(String key, String defaultValue, boolean useCache) {
        ConfigApi api = CommunicationManager.getInstance().getApiFactory().create(ConfigApi.class);
        if(api != null) {
            return api.globalConfigGetString(key, defaultValue, useCache);
        }
        // The caller's defaultValue is not applied on this path: with no API object the result is
        // null, so callers still need a null check.
        return null;
    }

    public static String serverConfigGetString(String key, String defaultValue) {
        ConfigApi api = CommunicationManager.getInstance().getApiFactory().create(ConfigApi.class);
        if(api != null) {
            return api.serverConfigGetString(key, defaultValue);
        }
        return null;
    }
}
