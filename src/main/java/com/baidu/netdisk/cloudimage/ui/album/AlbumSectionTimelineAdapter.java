/*
 * Splits a date-sorted data cursor into per-day timeline sections and, on request, into year-month
 * groups of day slices, then turns those groups into display items. Sections come from a separate
 * cursor of per-day counts when one is set and its counts add up to the data cursor's rows;
 * otherwise the data cursor is scanned row by row and a section is cut at each date change. Both
 * paths key each section by its adapter position, which counts one header row before each day's
 * items, and fill the inherited groups and sectionMap. buildItems then reads photos back by each
 * slice's row range.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.cloudimage.ui.timeline.DateSectionCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineItem;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineItem.PhotoItem;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内容分组类Adapter
 * 
 */
public class AlbumSectionTimelineAdapter extends DateSectionCursor {

    public AlbumSectionTimelineAdapter(Context context, Cursor useGroupCursor, Cursor cursor) {
        super(context, useGroupCursor, cursor);
    }

    @Override
    public void buildSections(boolean stuffGroups) {
        if (groupCursor != null) {
            buildSectionsFromGroups(stuffGroups);
        } else {
            buildSectionsFromCursor(stuffGroups);
        }
    }

    // 按分组游标构建章节，分组总数与数据游标数量不一致时改为逐条扫描数据游标
    @SuppressLint("UseSparseArrays")
    private void buildSectionsFromGroups(boolean stuffGroups) {
        // groups is replaced before the empty check, so an empty group cursor leaves no groups and
        // adds nothing to sectionMap.
        groups = new ArrayList<DateGroup>();

        if (!groupCursor.moveToFirst()) {
            return;
        }

        HashMap<Integer, TimelineSection> indexedSections = new HashMap<Integer, TimelineSection>();

        DateGroup currentGroup = null;
        
        // 上一个年份
        int lastYear = -1;
        
        // 上一个月
        int lastMonth = -1;

        int aggregate = 0;
        int position = 0;
        int counted = 0;

        do {

            // Columns 1 to 3 hold year, month and day as strings and column 4 the day's row count;
            // a non-numeric string throws NumberFormatException out of this method.
            final int year = Integer.parseInt(groupCursor.getString(1));
            final int month = Integer.parseInt(groupCursor.getString(2));
            final int day = Integer.parseInt(groupCursor.getString(3));
            final int sectionCount = groupCursor.getInt(4);

            // 存储分组的Section
            if (stuffGroups) {

                // A new year-month group starts whenever either part changes, so each month forms
                // one group only when the group cursor is ordered by date.
                if (year != lastYear || month != lastMonth) {
                    lastYear = year;
                    lastMonth = month;

                    // 重新加载分组，就是加载年月的分组
                    currentGroup = new DateGroup(year, month);
                    groups.add(currentGroup);
                }
                final SectionSlice slice = new SectionSlice(position, aggregate, sectionCount);
                if (currentGroup != null) {
                    currentGroup.slices.add(slice);
                }
            }

            // aggregate is the day's first row in the data cursor and position its header's
            // adapter row; with counts 2 and 1, sections start at rows 0 and 2 and are keyed at
            // positions 0 and 3.
            final TimelineSection section = createSection(year, month, day, aggregate, sectionCount);

            // 将Section加入到HashMap中
            indexedSections.put(position, section);
            aggregate += sectionCount;
            // The extra 1 accounts for the header row placed before the day's items.
            position += sectionCount + 1;
            counted += sectionCount;

        } while (groupCursor.moveToNext());

        // 分组总数与数据一致时才使用分组结果
        if (counted == getWrappedCursor().getCount()) {
            if (stuffGroups) {
                // Called only once groups is complete and before the sections are published.
                prepareSectionItems();
            }
            sectionMap.putAll(indexedSections);
        } else {
            // On a mismatch the sections built above are dropped and the row scan rebuilds groups
            // and sections from scratch.
            buildSectionsFromCursor(stuffGroups);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void buildSectionsFromCursor(boolean stuffGroups) {
        groups = new ArrayList<DateGroup>();

        // 存放Section的HashMap
        HashMap<Integer, TimelineSection> indexedSections = new HashMap<Integer, TimelineSection>();

        final Cursor cursor = getWrappedCursor();
        
        // 检查SectionCursor 内容
        if (!cursor.moveToFirst()) {
        	return;
        }

        DateGroup currentGroup = null;

        // 上一条记录的年份
        int lastYear = -1;
        
        // 上一条记录的月份
        int lastMonth = -1;
        
        // 上一条记录的日期
        int lastDay = -1;

        // 当前分组的年月
        int groupYear = -1;
        int groupMonth = -1;

        boolean hasMore = true;
        int cursorPosition = 0;
        int position = 0;
        int aggregate = 0;
        int counter = 0;

        while (true) {
            int year;
            int month;
            int day;

            boolean counting;
            if (hasMore) {
                year = cursor.getInt(getColumnIndex("year"));
                month = cursor.getInt(getColumnIndex("month"));
                day = cursor.getInt(getColumnIndex("day"));
                // A date change closes the previous day only when a previous row exists; the first
                // row, with all last values at -1, just starts the count.
                if ((year != lastYear || month != lastMonth || day != lastDay)
                        && (lastMonth != -1 || lastYear != -1 || lastDay != -1)) {
                    counting = false;
                } else {
                    // 同一天（或第一条记录）的计数++
                    counter++;
                    counting = true;
                }
            } else {
                // Past the last row a zero date is used only to force the final day to be closed
                // below; no section is made for it.
                counting = false;
                year = 0;
                day = 0;
                month = 0;
            }

            // 日期变化或已到末尾时，结束上一天的章节
            if (!counting || !hasMore) {
                // 存储分组的section
                if (stuffGroups) {

                    // 加入或更新分组
                    if (lastYear != groupYear || groupMonth != lastMonth) {

                        // 重新加载分组，就是加载年月的分组
                        currentGroup = new DateGroup(lastYear, lastMonth);
                        groups.add(currentGroup);
                        groupYear = lastYear;
                        groupMonth = lastMonth;
                    }
                    final SectionSlice slice = new SectionSlice(position, aggregate, counter);
                    if (currentGroup != null) {
                        currentGroup.slices.add(slice);
                    }
                }

                // The section takes the previous row's date, since the current row already belongs
                // to the next day.
                TimelineSection section = createSection(lastYear, lastMonth, lastDay, aggregate, counter);
                indexedSections.put(position, section);
                aggregate += counter;
                // counter is raised for the header row before being added, so position grows by
                // the day's count plus one; rows dated A, A, B give sections at positions 0 and 3
                // with cursor starts 0 and 2.
                counter++;
                position += counter;

                if (!hasMore) {
                    if (stuffGroups) {
                        prepareSectionItems();
                    }

                    sectionMap.putAll(indexedSections);
                    return;
                }
                // The current row, which differs from the closed day, is the new day's first item,
                // hence 1 rather than 0.
                counter = 1;
            }

            // Rows are walked by absolute position; moving past the end returns false, and the
            // next pass closes the last day and returns.
            cursorPosition++;
            hasMore = cursor.moveToPosition(cursorPosition);
            lastYear = year;
            lastDay = day;
            lastMonth = month;
        }
    }

    @Override
    protected ArrayList<TimelineItem> buildItems(ArrayList<DateGroup> groups) {
        ArrayList<TimelineItem> items = new ArrayList<TimelineItem>();

        // Only a change of year adds a header item, so all months of a year share one header when
        // groups are in date order.
        int lastGroupYear = -1;

        for (DateGroup group : groups) {

            // 年份标题
            if (group.year != lastGroupYear) {
                TimelineItem header = new TimelineItem(true, group.year, group.month);
                lastGroupYear = group.year;
                items.add(header);
            }

            // 章节制作，Group
            TimelineItem groupInfo = new TimelineItem(false, group.year, group.month);
            final Cursor cursor = getWrappedCursor();

            for (SectionSlice slice : group.slices) {
                final int sliceEnd = slice.cursorStart + slice.count;
                // 当前是一天的全部
                int index = 0;
                for (int i = slice.cursorStart; i < sliceEnd; i++) {

                    // A closed cursor or a missing row abandons the whole build and returns null
                    // instead of a partial list.
                    if (cursor.isClosed() || !cursor.moveToPosition(i)) {
                        return null;
                    }

                    String path = cursor.getString(1);
                    // The photo's position counts on from the slice's sectionStart, and its path
                    // comes from column 1.
                    PhotoItem photo = new PhotoItem(slice.sectionStart + index, path, null, true);
                    // category is set only when the cursor has a file_category column.
                    int category = cursor.getColumnIndex("file_category");
                    if (category >= 0) {
                        photo.category = cursor.getInt(category);
                    }
                    index++;
                    groupInfo.photos.add(photo);
                }
            }

            items.add(groupInfo);
        }

        return items;
    }

}
