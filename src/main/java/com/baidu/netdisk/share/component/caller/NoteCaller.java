/*
 * Forwards vioCheckNote and its ResultListener to a NoteCollect API from the CommunicationHub
 * factory. Without that API, the listener is never invoked from here.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NoteCaller {

    public static void vioCheckNote(String componentClick, String from, String extra, ResultListener callbackListener) {
        NoteCollect api = CommunicationHub.getInstance().getApiFactory().create(NoteCollect.class);
        if (null != api) {
            api.vioCheckNote(componentClick, from, extra, callbackListener);
        }
    }


}
