/*
 * Static facade that forwards account queries to an AccountUtils object obtained from the
 * communication manager's API factory on every call; nothing is cached, so each method asks the
 * factory again. When the factory yields null, each method returns a fixed fallback instead of
 * throwing: null for the string getters, false for isLogin, -1 for getVipLevel, and getStoken does
 * nothing.
 */
package com.baidu.netdisk.component.external.api;

import com.baidu.netdisk.component.core.communication.CommunicationManager;

public final class AccountApiHelper {
    public static String getBduss() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.getBduss();
        }
        // A null here cannot be told apart from a null the account API itself returns, so callers
        // must treat null as "unknown" either way.
        return null;
    }

    public static String getUid() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.getUid();
        }
        return null;
    }

    public static boolean isLogin() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.isLogin();
        }
        return false;
    }

    /**
     * The token arrives only through the callback, never as a return value; with no API object the
     * callback is never invoked, so callers should not wait on it indefinitely.
     */
    public static void getStoken(TplStokenCallback callback) {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            api.getStoken(callback);
        }
    }

    public static String getPToken() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.getPToken();
        }
        return null;
    }

    public static int getVipLevel() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.getVipLevel();
        }
        // -1 is the level reported when no API object exists, so it reads the same as a -1 the API
        // might report.
        return -1;
    }

    public static String getDisplayName() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.getDisplayName();
        }
        return null;
    }

    public static String getCloudAvatarURL() {
        AccountUtils api = CommunicationManager.getInstance().getApiFactory().create(AccountUtils.class);
        if(api != null) {
            return api.getCloudAvatarURL();
        }
        return null;
    }
}
