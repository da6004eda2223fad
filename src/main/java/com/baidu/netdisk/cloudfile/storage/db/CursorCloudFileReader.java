package com.baidu.netdisk.cloudfile.storage.db;

import android.database.Cursor;

import com.baidu.netdisk.kernel.architecture.db.cursor.ICursorCreator;

/**
 * Reads the row a cursor stands on as a model of the given creator.
 */
public class CursorCloudFileReader<T> {

    private final Cursor mCursor;

    private final ICursorCreator<T> mCreator;

    public CursorCloudFileReader(Cursor cursor, ICursorCreator<T> creator) {
        mCursor = cursor;
        mCreator = creator;
    }

    /**
     * The model of the current row; null when the cursor stands on no row.
     */
    public T read() {
        if (mCursor == null || mCursor.isClosed() || mCursor.isBeforeFirst() || mCursor.isAfterLast()) {
            return null;
        }
        return mCreator.createFormCursor(mCursor);
    }
}
