/*
 * Contract for managing a novel shelf: adding and removing books report success through
 * IBDNovelCallBack, while lookup by pid returns a Cursor.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.bdreader.main.external.NovelProvider")
@Keep
public interface NovelProvider {
    /**
     * The outcome arrives through callback.onAddNovelToShelf, not as a return value.
     */
    @CompApiMethod
    void addNovelToShelf(Context context, IBDNovelCallBack callback, String bookId, String bookName, int type);

    @CompApiMethod
    Cursor queryNovelByPid(String pid);

    @CompApiMethod
    void removeNovelFromShelf(Context context, IBDNovelCallBack callback, String bookId);
}
