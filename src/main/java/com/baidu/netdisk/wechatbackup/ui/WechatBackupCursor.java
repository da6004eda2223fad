/*
 * Turns a cursor of the account's WeChat files into a list with a day title row before each run of
 * files, filling the inherited sectionMap once, while the cursor is built.
 */
package com.baidu.netdisk.wechatbackup.ui;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.cloudimage.ui.timeline.DateSectionCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's WeChat files (rows in WechatBackupContract.Query.PROJECTION, grouped by their
 * show_time day, column 9, "yyyy-MM-dd"), with a title row before each day.
 */
public class WechatBackupCursor extends DateSectionCursor {

    public WechatBackupCursor(Context context, Cursor cursor) {
        super(context, cursor, null);
        buildDaySections();
    }

    private void buildDaySections() {
        Cursor wrapped = getWrappedCursor();
        Map<Integer, TimelineSection> sections = new HashMap<Integer, TimelineSection>();
        String lastDay = null;
        int start = 0;
        int count = 0;
        int sectionPosition = 0;
        // Consecutive rows with the same day form one section, keyed by its list position; each
        // section takes count + 1 places, its title and its rows. Days A, A, B give sections at 0
        // (rows 0 and 1) and at 3 (row 2); an empty cursor gives none.
        for (int row = 0; wrapped.moveToPosition(row); row++) {
            String day = wrapped.getString(9);
            if (count > 0 && !day.equals(lastDay)) {
                sections.put(sectionPosition, createDaySection(lastDay, start, count));
                sectionPosition += count + 1;
                start += count;
                count = 0;
            }
            lastDay = day;
            count++;
        }
        if (count > 0) {
            sections.put(sectionPosition, createDaySection(lastDay, start, count));
        }
        sectionMap.putAll(sections);
        // Goes back before the first row, so later reads start from the top.
        wrapped.moveToPosition(-1);
    }

    private TimelineSection createDaySection(String day, int start, int count) {
        // The day's three "-" parts go to createSection in order, followed by the section's first
        // row and its row count.
        String[] date = day.split("-");
        return createSection(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), start,
                count);
    }
}
