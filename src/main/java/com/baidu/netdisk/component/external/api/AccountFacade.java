/*
 * Routes account queries to whatever AccountUtils implementation the CommunicationHub factory
 * yields, so callers in this module need no direct link to the account code. Every method repeats
 * the same lookup on each call, keeps no state between calls, and forwards its arguments unchanged
 * when an implementation comes back. When the factory returns null, each method falls back to a
 * fixed default instead of throwing: null for strings, false for the login check, -1 for the VIP
 * level, and nothing at all for the stoken request.
 */
package com.baidu.netdisk.component.external.api;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class AccountFacade {
    public static String getBduss() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.getBduss();
        }
        return null;
    }

    public static String getUid() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.getUid();
        }
        return null;
    }

    /**
     * Reports logged out whenever the implementation is absent, so a false result does not by
     * itself prove the user signed out.
     */
    public static boolean isLogin() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.isLogin();
        }
        return false;
    }

    /**
     * The stoken arrives only through the callback; if no implementation is found, this method
     * never invokes the callback, so a caller waiting on it gets no answer.
     */
    public static void getStoken(TplStokenCallback callback) {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            instance.getStoken(callback);
        }
    }

    public static String getPToken() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.getPToken();
        }
        return null;
    }

    /**
     * -1 is returned when no implementation exists, so a caller cannot tell it apart from a level
     * of -1 reported by the implementation.
     */
    public static int getVipLevel() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.getVipLevel();
        }
        return -1;
    }

    public static String getDisplayName() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.getDisplayName();
        }
        return null;
    }

    public static String getCloudAvatarURL() {
        AccountUtils instance = CommunicationHub.getInstance().getFactory().create(AccountUtils.class);
        if (instance != null) {
            return instance.getCloudAvatarURL();
        }
        return null;
    }

}
