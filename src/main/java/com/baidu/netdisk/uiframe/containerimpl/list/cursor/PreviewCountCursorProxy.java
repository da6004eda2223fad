/*
 * Extends CloudFileCursorContainer with the row count from each non-null load. getItemCount caps
 * it at 3 and getTotalItemCount returns it whole; both give -1 before the first load.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.database.Cursor;
import android.support.v4.content.Loader;

public class PreviewCountCursorProxy extends CloudFileCursorContainer {

    private int count = -1;
    @Override
    public int getItemCount() {
        return (count < 3 ? count : 3);
    }

    @Override
    public int getTotalItemCount() {
        return count;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            return;
        }

        count  = data.getCount();
    }
}
