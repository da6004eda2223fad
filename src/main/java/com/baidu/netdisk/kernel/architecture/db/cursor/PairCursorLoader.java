/*
 * Calls the subclass's loadCursors on the loader thread, fills both cursors there and watches them
 * with one shared observer. The pair is kept in mData, redelivered on each start and replaced by
 * the next load. The loader closes both cursors of each replaced, cancelled or reset pair; close
 * skips null pairs, null cursors and cursors already closed.
 */
package com.baidu.netdisk.kernel.architecture.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

/**
 * Loads two cursors together (for example all rows and a filtered subset) and reloads both when
 * either one's content changes. Subclasses make the two cursors in {@link #loadCursors()}.
 */
public abstract class PairCursorLoader extends AsyncTaskLoader<Pair<? extends Cursor, ? extends Cursor>> {

    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private Pair<? extends Cursor, ? extends Cursor> mData;

    public PairCursorLoader(Context context) {
        super(context);
    }

    /**
     * Runs on the loader thread.
     */
    protected abstract Pair<? extends Cursor, ? extends Cursor> loadCursors();

    @Override
    public final Pair<? extends Cursor, ? extends Cursor> loadInBackground() {
        // A null pair, or a null half, is passed on as it is; only the non-null cursors are filled
        // and watched.
        Pair<? extends Cursor, ? extends Cursor> data = loadCursors();
        if (data != null) {
            if (data.first != null) {
                // getCount makes a lazily filled cursor run its query here, off the main thread.
                data.first.getCount();
                data.first.registerContentObserver(mObserver);
            }
            if (data.second != null) {
                data.second.getCount();
                data.second.registerContentObserver(mObserver);
            }
        }
        return data;
    }

    @Override
    public void deliverResult(Pair<? extends Cursor, ? extends Cursor> data) {
        if (isReset()) {
            close(data);
            return;
        }
        Pair<? extends Cursor, ? extends Cursor> old = mData;
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The new pair is delivered before the old one closes. Comparing the pair objects keeps
        // open the pair that onStartLoading redelivers.
        if (old != null && old != data) {
            close(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        // A change seen while stopped, or no data yet, starts a new load.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Pair<? extends Cursor, ? extends Cursor> data) {
        close(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        close(mData);
        mData = null;
    }

    private static void close(Pair<? extends Cursor, ? extends Cursor> data) {
        if (data == null) {
            return;
        }
        CursorUtils.safeClose(data.first);
        CursorUtils.safeClose(data.second);
    }
}
