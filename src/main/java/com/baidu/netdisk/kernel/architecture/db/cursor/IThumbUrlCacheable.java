package com.baidu.netdisk.kernel.architecture.db.cursor;

import android.database.Cursor;

/**
 * A cache of thumbnail URLs for the rows of loaded cursors. A loader given one hands it each cursor
 * it loads; when the URLs are known, the registered {@link IThumbUrlGetable}s are told.
 */
public interface IThumbUrlCacheable {

    void addThumbUrlGetter(IThumbUrlGetable getter);

    void removeThumbUrlGetter(IThumbUrlGetable getter);

    /**
     * Called on the loader's background thread with the freshly loaded cursor.
     */
    void cacheThumbUrls(Cursor cursor);
}
