/*
 * Reports login state by asking the communication hub's API factory for an AccountUtils
 * implementation, treating a missing implementation as logged out.
 */
package com.baidu.inote.api.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.component.external.api.AccountUtils;

public final class LoginCaller {

    /**
     * Whether the user is logged in.
     */
    public static boolean isLogin() {
        AccountUtils accountUtils = CommunicationHub.getInstance().getApiFactory().create(AccountUtils.class);
        if (accountUtils != null) {
            return accountUtils.isLogin();
        }
        return false;
    }

}
