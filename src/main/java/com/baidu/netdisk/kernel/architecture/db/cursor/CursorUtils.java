package com.baidu.netdisk.kernel.architecture.db.cursor;

import android.database.Cursor;

/**
 * Null- and state-safe cursor helpers.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Closes the cursor unless it is null or already closed; a failure while closing is ignored.
     */
    public static void safeClose(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception ignored) {
            // nothing more can be done with it
        }
    }

    /**
     * True when the cursor is open and could move to its first row.
     */
    public static boolean moveToFirst(Cursor cursor) {
        return cursor != null && !cursor.isClosed() && cursor.moveToFirst();
    }

    /**
     * True when the cursor holds a row to read: open, not empty, and now on its first row.
     */
    public static boolean isValid(Cursor cursor) {
        return moveToFirst(cursor);
    }
}
