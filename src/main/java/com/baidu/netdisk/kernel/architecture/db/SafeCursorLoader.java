package com.baidu.netdisk.kernel.architecture.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.os.OperationCanceledException;

import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlCacheable;

/**
 * A CursorLoader whose query failures (a closed or locked database, a provider that throws) give
 * null instead of crashing the loader thread.
 */
public class SafeCursorLoader extends CursorLoader {

    private IThumbUrlCacheable mCacheable;

    public SafeCursorLoader(Context context, Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public void setICacheable(IThumbUrlCacheable cacheable) {
        mCacheable = cacheable;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor;
        try {
            cursor = super.loadInBackground();
        } catch (OperationCanceledException e) {
            throw e;
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor != null && mCacheable != null) {
            try {
                mCacheable.cacheThumbUrls(cursor);
            } catch (RuntimeException e) {
                // the list shows without fetched thumbnails
            }
        }
        return cursor;
    }
}
