package com.baidu.netdisk.kernel.architecture.db.cursor;

import android.database.Cursor;

/**
 * Makes a model object from the row a cursor stands on.
 */
public interface ICursorCreator<T> {

    T createFormCursor(Cursor cursor);
}
