/*
 * Pairs a recent-list row's card info with its time, which is scaled from seconds to milliseconds
 * and formatted for display. An instance built from a cursor serves as the template, and its
 * parseCursor creates one RecentItem per row.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.database.Cursor;

import com.baidu.netdisk.kernel.util.TimeUtil;
import com.baidu.netdisk.recent.storage.db.RecentContract;

public class RecentItem {
    public long timeMillis = -1;
    public String displayTime;

    public int timeColumnIndex = -1;
    public CardInfo info;

    public RecentItem(Cursor cursor) {
        if(cursor == null) return;
        timeColumnIndex = cursor.getColumnIndex(RecentContract.RecentUris.COLUMN_TIME);
        info = new CardInfo(cursor, ColumnIndexes.fromCursor(cursor));
    }

    public RecentItem parseCursor(Cursor cursor) {
        if(cursor == null) return null;
        RecentItem item = new RecentItem(null);
        item.info = info.parseCursor(cursor);

        if (timeColumnIndex >= 0) {
            // Example: a stored 1500 gives timeMillis 1500000, and formatTime gets 1500 back after
            // the division.
            item.timeMillis = cursor.getLong(timeColumnIndex) * 1000;
            long currentTime = item.timeMillis / 1000;
            item.displayTime = TimeUtil.formatTime(currentTime);
        }

        return item;
    }
}
