/*
 * Reads global and server configuration strings through the ConfigApi implementation looked up
 * from the CommunicationHub factory on each call. Both methods pass their arguments through
 * unchanged and return null when no implementation is available.
 */
package com.baidu.netdisk.component.external.api;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class ConfigFacade {
    public static String globalConfigGetString(String text1, String text2, boolean flag) {
        ConfigApi instance = CommunicationHub.getInstance().getFactory().create(ConfigApi.class);
        if (instance != null) {
            return instance.globalConfigGetString(text1, text2, flag);
        }
        return null;
    }

    public static String serverConfigGetString(String text1, String text2) {
        ConfigApi instance = CommunicationHub.getInstance().getFactory().create(ConfigApi.class);
        if (instance != null) {
            return instance.serverConfigGetString(text1, text2);
        }
        return null;
    }

}
