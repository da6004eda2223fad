/*
 * Asks an FSSecondPwdApi from the CommunicationHub factory for a String result for the given
 * source int; null when no API is available.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class SecondPwdCaller {

    /**
     * @see FSSecondPwdApi#getSelectImagesPageIntent(int)
     */
    public static String getSelectImagesPageIntent(int source) {
        FSSecondPwdApi api = CommunicationHub.getInstance().getApiFactory().create(FSSecondPwdApi.class);
        return null != api ? api.getSelectImagesPageIntent(source) : null;
    }
}
