/*
 * Forwards novel bookshelf operations to the NovelProvider implementation from the
 * CommunicationHub factory, looked up afresh on each call. Adding and removing report back only
 * through the IBDNovelCallBack argument, which this facade never invokes itself, so without an
 * implementation the callback stays silent. The pid query returns a Cursor or null.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NovelShelfFacade {
    public static void addNovelToShelf(Context context, IBDNovelCallBack callBack, String text1, String text2, int value) {
        NovelProvider instance = CommunicationHub.getInstance().getFactory().create(NovelProvider.class);
        if (instance != null) {
            instance.addNovelToShelf(context, callBack, text1, text2, value);
        }
    }

    public static void removeNovelFromShelf(Context context, IBDNovelCallBack callBack, String text) {
        NovelProvider instance = CommunicationHub.getInstance().getFactory().create(NovelProvider.class);
        if (instance != null) {
            instance.removeNovelFromShelf(context, callBack, text);
        }
    }

    /**
     * Null is returned when no implementation exists, so the result must be checked before reading
     * rows from it.
     */
    public static Cursor queryNovelByPid(String pid) {
        NovelProvider instance = CommunicationHub.getInstance().getFactory().create(NovelProvider.class);
        if (instance != null) {
            return instance.queryNovelByPid(pid);
        }
        return null;
    }

}
