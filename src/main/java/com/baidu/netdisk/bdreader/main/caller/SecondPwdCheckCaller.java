/*
 * Creates an ISecondPwdCheckHelper for the given Context through an FSSecondPwdApi implementation
 * from the CommunicationHub caller factory.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;

public final class SecondPwdCheckCaller {

    public static ISecondPwdCheckHelper createSecondPwdCheckHelper(Context activity) {
        // Returned as null when no FSSecondPwdApi provider exists, so the caller must check the
        // helper before using it.
        ISecondPwdCheckHelper iSecondPwdCheckHelper = null;
        FSSecondPwdApi compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(FSSecondPwdApi.class);
        if (compProvider != null) {
            iSecondPwdCheckHelper = compProvider.createSecondPwdCheckHelper(activity);
        }
        return iSecondPwdCheckHelper;
    }
}
