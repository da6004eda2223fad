package com.baidu.netdisk.kernel.architecture.db.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseArray;

/**
 * A cursor that also hands out the row it stands on as a model object, made by its
 * {@link ICursorCreator} once per position and kept until the cursor closes.
 */
public class ObjectCursor<T> extends CursorWrapper {

    private final ICursorCreator<T> mFactory;

    private final SparseArray<T> mCache = new SparseArray<T>();

    /** The row each thread last moved to, until it reads that row's model. */
    private final ThreadLocal<Integer> mMoved = new ThreadLocal<Integer>();

    private Thread mMovedBy;

    public ObjectCursor(Cursor cursor, ICursorCreator<T> factory) {
        super(cursor);
        mFactory = factory;
    }

    /**
     * The model of the current row, or null when the cursor stands on no row. A move from another
     * thread (the audio list's preload reads the list's cursor) waits until the model is made, so
     * a model is kept under the position of the row it was made from; a thread that moved the
     * cursor gets the model of the row it moved to, even when another thread moved it since.
     */
    public synchronized T getModel() {
        Integer moved = mMoved.get();
        if (moved != null && mMovedBy != Thread.currentThread()) {
            moveToPosition(moved);
        }
        mMoved.remove();
        if (isClosed() || isBeforeFirst() || isAfterLast()) {
            return null;
        }
        int position = getPosition();
        T model = mCache.get(position);
        if (model == null) {
            model = mFactory.createFormCursor(this);
            mCache.put(position, model);
        }
        return model;
    }

    @Override
    public synchronized boolean moveToPosition(int position) {
        mMovedBy = Thread.currentThread();
        mMoved.set(position);
        return super.moveToPosition(position);
    }

    @Override
    public synchronized boolean move(int offset) {
        return moveToPosition(getPosition() + offset);
    }

    @Override
    public synchronized boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public synchronized boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public synchronized boolean moveToNext() {
        return moveToPosition(getPosition() + 1);
    }

    @Override
    public synchronized boolean moveToPrevious() {
        return moveToPosition(getPosition() - 1);
    }

    /**
     * Same as {@link #getModel()}.
     */
    public T getObject() {
        return getModel();
    }

    @Override
    public synchronized void close() {
        mCache.clear();
        super.close();
    }
}
