/*
 * Extends the date-section cursor so every section it creates also carries the IDs of its files,
 * looked up by date in a map given at construction and joined into one comma-separated string.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.cloudimage.ui.timeline.DateSectionCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内容分组类Adapter[索引方式]
 * 
 */
public class AlbumIndexedTimelineAdapter extends DateSectionCursor {

    /**
     * 日期（年-月-日）到文件ID列表的映射
     */
    private HashMap<String, ArrayList<String>> fileIdsByDate;

    public AlbumIndexedTimelineAdapter(Context context, Cursor useGroupCursor, Cursor cursor, 
            HashMap<String, ArrayList<String>> fileIdsByDate) {
        super(context, useGroupCursor, cursor);
        // The map is kept by reference and read on each section build, so entries the caller adds
        // later show up in sections created after that.
        this.fileIdsByDate = fileIdsByDate;
    }

    @Override
    protected TimelineSection createSection(int year, int month, int day, int start, int count) {
        TimelineSection section = super.createSection(year, month, day, start, count);

        // 对应关键字的所有文件ID
        section.fileIds = buildFileIds(year, month, day);

        return section;
    }

    // 组装文件ID，例如：25232,35475,35468,35360,35214
    private String buildFileIds(int year, int month, int day) {
        // 拼接日期
        String dateString;

        // A zero in any part of the date selects the shared "000" key instead of a year-month-day
        // key.
        if (year == 0 || month == 0 || day == 0) {
            // 拼接"000"字段
            dateString = "000";

        } else {
            // Parts are not zero-padded, so month 3 and day 7 give "-3-7" and the map's keys must
            // use the same form.
            StringBuffer dateBuffer = new StringBuffer();
            dateBuffer.append(String.valueOf(year)).append("-").append(String.valueOf(month)).append("-")
                .append(String.valueOf(day));
            dateString = dateBuffer.toString();
        }

        ArrayList<String> fileIdArray = fileIdsByDate.get(dateString);

        // A date with no entry yields an empty list and so an empty string, never null.
        if (fileIdArray == null) {
            fileIdArray = new ArrayList<String>();
        }

        StringBuffer filesBuffer = new StringBuffer();

        for (int i = 0; i < fileIdArray.size(); i++) {
            filesBuffer.append(fileIdArray.get(i));

            // The comma goes only between IDs: three IDs give "a,b,c" with no trailing comma.
            if (i != fileIdArray.size() - 1) {
                filesBuffer.append(",");
            }
        }
        return filesBuffer.toString();
    }
}
