/*
 * Forwards vioCheckNote to a NoteCollect implementation from Communication's factory; if create
 * returns none, the call is dropped and resultListener is never invoked.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.Communication;

public final class NoteCollectCaller {

    public static void vioCheckNote(String title, String content, String uk, ResultListener resultListener) {
        NoteCollect noteCollect = Communication.getInstance().getFactory().create(NoteCollect.class);
        if (noteCollect != null) {
            noteCollect.vioCheckNote(title, content,uk, resultListener);
        }
    }

}
