package com.baidu.netdisk.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.netdisk.cloudimage.ui.timeline.DateSectionCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's photos or videos of a media library query (newest first), with a title row before
 * each day: the day a file was taken (datetaken), or when it has none the day it was last
 * changed (date_modified, in seconds). Every file can be picked.
 */
public class LocalFileCursor extends DateSectionCursor {

    public LocalFileCursor(Context context, Cursor cursor) {
        super(context, cursor, null);
        buildDaySections();
    }

    private void buildDaySections() {
        Cursor wrapped = getWrappedCursor();
        int takenColumn = wrapped.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
        int modifiedColumn = wrapped.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
        Map<Integer, TimelineSection> sections = new HashMap<Integer, TimelineSection>();
        Calendar calendar = Calendar.getInstance();
        int lastKey = -1;
        int start = 0;
        int count = 0;
        int sectionPosition = 0;
        int[] lastDate = null;
        for (int row = 0; wrapped.moveToPosition(row); row++) {
            long time = takenColumn < 0 ? 0 : wrapped.getLong(takenColumn);
            if (time <= 0 && modifiedColumn >= 0) {
                time = wrapped.getLong(modifiedColumn) * 1000;
            }
            int[] date = {0, 0, 0};
            if (time > 0) {
                calendar.setTimeInMillis(time);
                date = new int[] {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)};
            }
            int key = date[0] * 10000 + date[1] * 100 + date[2];
            if (key != lastKey && count > 0) {
                sections.put(sectionPosition, createSection(lastDate[0], lastDate[1], lastDate[2], start, count));
                sectionPosition += count + 1;
                start += count;
                count = 0;
            }
            lastKey = key;
            lastDate = date;
            count++;
        }
        if (count > 0) {
            sections.put(sectionPosition, createSection(lastDate[0], lastDate[1], lastDate[2], start, count));
        }
        sectionMap.putAll(sections);
        wrapped.moveToPosition(-1);
    }

    /** How many files can be picked: all of them. */
    public int getSelectableCount() {
        return getWrappedCursor().getCount();
    }
}
