/*
 * Queries the resolver on the loader thread, fills the result and caches its thumbnail URLs there,
 * then wraps it as an ObjectCursor. The delivered cursor is kept in mCursor and redelivered on
 * each start. A change reported through the shared observer loads again. The loader closes each
 * replaced, cancelled or reset result itself.
 */
package com.baidu.netdisk.kernel.architecture.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads a content uri as an {@link ObjectCursor}, reloading when the content changes; a query that
 * fails gives null instead of an exception.
 */
public class ObjectCursorLoader<T> extends AsyncTaskLoader<ObjectCursor<T>> {

    /**
     * One observer for every loaded cursor. Its change callback starts a new load while the loader
     * is started; otherwise it marks the content changed for onStartLoading to pick up.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private final Uri mUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;
    private final ICursorCreator<T> mFactory;

    private IThumbUrlCacheable mCacheable;

    /**
     * The result last delivered, kept to redeliver on restart and closed when it is replaced or on
     * reset.
     */
    private ObjectCursor<T> mCursor;

    public ObjectCursorLoader(Context context, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder, ICursorCreator<T> factory) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        mFactory = factory;
    }

    public void setICacheable(IThumbUrlCacheable cacheable) {
        mCacheable = cacheable;
    }

    @Override
    public ObjectCursor<T> loadInBackground() {
        Cursor cursor;
        try {
            cursor = getContext().getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs,
                    mSortOrder);
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            // watched before the rows are read: a change while they are read loads them again
            cursor.registerContentObserver(mObserver);
            // getCount makes a lazily filled cursor, such as SQLiteCursor, run its query here, off
            // the main thread, so the client's first read does not block.
            cursor.getCount();
            if (mCacheable != null) {
                mCacheable.cacheThumbUrls(cursor);
            }
        } catch (RuntimeException e) {
            // The raw cursor is closed here because it was never wrapped and nothing else holds
            // it.
            cursor.close();
            return null;
        }
        return new ObjectCursor<T>(cursor, mFactory);
    }

    @Override
    public void deliverResult(ObjectCursor<T> cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The new cursor is delivered before the old one closes, so the client has switched away
        // before the old rows vanish. The same cursor redelivered by onStartLoading is left open.
        ObjectCursor<T> old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // Loads again when the content changed while stopped or nothing was loaded yet; otherwise
        // the kept cursor is enough.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(ObjectCursor<T> cursor) {
        // A load that finishes after cancelLoad arrives here instead of at deliverResult, and its
        // cursor would otherwise stay open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
