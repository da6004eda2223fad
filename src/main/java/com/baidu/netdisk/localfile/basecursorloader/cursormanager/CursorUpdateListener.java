package com.baidu.netdisk.localfile.basecursorloader.cursormanager;

import android.database.Cursor;

/**
 * Told each time the merged albums of {@link MergeCursorManager} change.
 */
public interface CursorUpdateListener {

    void updateCursor(Cursor cursor);
}
