/*
 * Splits the wrapped image cursor into per-day sections keyed by adapter position, where each
 * section header takes one adapter slot ahead of its photos. buildSections reads per-day counts
 * from groupCursor when there is one, and falls back to walking the wrapped cursor row by row when
 * the group cursor is empty or its counts don't sum to the wrapped row count. When needItem is
 * set, day slices are also gathered into month groups and trimmed or widened by balanceSlices to
 * 28 photos per month. buildItems then turns those groups into year headers and month photo lists
 * read from the wrapped rows. Titles drop the year for dates in the year captured at construction.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于分块游标的时光轴简单实现
 */
public class DateSectionCursor extends SectionedCursor<TimelineSection> {

    /**
     * Filled by setPaths; getPaths hands out this same list, not a copy.
     */
    private List<ImageRequest> mPaths = new ArrayList<ImageRequest>();

    /** 当前年份，今年内的图片隐藏年份 */
    protected int currentYear;

    protected Context mContext;

    /**
     * Optional per-day cursor: columns 1–3 hold year, month and day as strings and column 4 that
     * day's image count. Cursor ranges are assigned in row order, so its rows must follow the
     * wrapped cursor's order.
     */
    protected Cursor groupCursor;

    /**
     * Month groups, rebuilt on every build and filled only when needItem is true; consumed by
     * prepareSectionItems.
     */
    protected ArrayList<DateGroup> groups;

    public DateSectionCursor(Context context, Cursor cursor, Cursor groupCursor) {
        super(cursor);
        this.mContext = context;
        this.groupCursor = groupCursor;
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        // The year is captured once here, not each time a title is formatted.
        currentYear = currentTime.get(Calendar.YEAR);
    }

    public void setPaths(List<ImageRequest> requests) {
        // A null list leaves the current paths untouched; otherwise the contents are replaced.
        if (requests != null){
            mPaths.clear();
            mPaths.addAll(requests);
        }
    }

    public List<ImageRequest> getPaths() {
        return mPaths;
    }

    /**
     * 标识分组/分块信息
     * 
     * @param needItem 是否需要创建 item
     */
    public void buildSections(boolean needItem) {
        if (groupCursor != null) {
            buildSectionsFromGroups(needItem);
        } else {
            buildSectionsFromCursor(needItem);
        }
    }

    /**
     * 标识分组/分块信息
     * 
     * @param needItem 是否需要创建 item
     */
    @SuppressLint("UseSparseArrays")
    private void buildSectionsFromGroups(boolean needItem) {
        groups = new ArrayList<DateGroup>();
        // An empty group cursor falls back to the row scan, which resets groups again.
        if (!groupCursor.moveToFirst()) {
            buildSectionsFromCursor(needItem);
            return;
        }

        DateGroup group = null;
        int lastYear = -1;
        int lastMonth = -1;

        int sectionPosition = 0; // 初始化新的 section
        int cursorPosition = 0; // 跟着总共的 count 一直累积
        int countSum = 0;

        Map<Integer, TimelineSection> sections = new HashMap<Integer, TimelineSection>();

        // Each group row becomes one section. Example: day counts 3 and 2 give sections at adapter
        // positions 0 and 4 (3+1), covering cursor rows 0–2 and 3–4.
        do {
            int year = Integer.parseInt(groupCursor.getString(1));
            int month = Integer.parseInt(groupCursor.getString(2));
            int day = Integer.parseInt(groupCursor.getString(3));
            int count = groupCursor.getInt(4);
            
            if (needItem) {
                // A month group starts whenever year or month differs from the previous row, so
                // equal months that are not adjacent get separate groups.
                if (year != lastYear || month != lastMonth) {
                    lastYear = year;
                    lastMonth = month;
                    group = new DateGroup(year, month);
                    groups.add(group);
                }
                SectionSlice slice = new SectionSlice(sectionPosition, cursorPosition, count);
                group.slices.add(slice);
            }
            TimelineSection section = createSection(year, month, day, cursorPosition, count);
            sections.put(sectionPosition, section);

            cursorPosition += count; // cursor 累加 count
            sectionPosition += (count + 1); // section序号加上count+1
            countSum += count;

        } while (groupCursor.moveToNext());

        // The grouped counts are used only if they add up to the wrapped row count. Sections are
        // gathered in a local map, so a mismatched attempt adds nothing to sectionMap before the
        // rescan.
        if (countSum == getWrappedCursor().getCount()) {
            if (needItem) {
                prepareSectionItems();
            }
            this.sectionMap.putAll(sections);
        } else {
            NetDiskLog.d("DateSectionCursor", "error Cursor because diff");
            NetDiskLog.d("DateSectionCursor", "sectionCursor: " + countSum);
            NetDiskLog.d("DateSectionCursor", "cursor sum: " + getWrappedCursor().getCount());
            buildSectionsFromCursor(needItem);
        }
    }

    /**
     * 标识分组/分块信息
     * 
     * @param needItem 是否需要创建 item
     */
    @SuppressLint("UseSparseArrays")
    private void buildSectionsFromCursor(boolean needItem) {
        // groups is reset before the empty check, so an empty wrapped cursor ends with no groups
        // and no sections added.
        groups = new ArrayList<DateGroup>();

        Map<Integer, TimelineSection> sections = new HashMap<Integer, TimelineSection>();

        Cursor wrapped = getWrappedCursor();
        if (!wrapped.moveToFirst()) {
            return;
        }

        int lastYear = -1;
        int lastMonth = -1;
        int lastDay = -1;
        DateGroup group = null;

        int year = -1;
        int month = -1;
        int day = -1;

        int gYear = -1;
        int gMonth = -1;

        boolean needGo = true;
        boolean sameDate = true;
        int cursorPosition = 0;
        int count = 0;
        int sectionPosition = 0;
        int wpos = 0; // 原始 Cursor 的读取位置
        
        // Reads columns 7–9 (year, month, day) row by row and closes a run when the date changes,
        // or after the last row when moveToPosition fails and needGo turns false. Example: dates
        // A, A, B close A as the section at 0 with count 2; B then becomes the section at 3 over
        // row 2.
        while (true) {
            sameDate = true;
            if (needGo) {
                year = wrapped.getInt(7);
                month = wrapped.getInt(8);
                day = wrapped.getInt(9);
                if (year != lastYear || month != lastMonth || day != lastDay) {
                    // The -1 sentinels mark the very first row, which starts a run instead of
                    // closing one.
                    if (lastMonth != -1 || lastYear != -1 || lastDay != -1) {
                        sameDate = false;
                    }
                }
                if (sameDate) {
                    count++;
                }
            }
            // The run being closed belongs to the last* values, because the current row's date has
            // not been copied into them yet.
            if (!sameDate || !needGo) {
                if (needItem) {
                    if (lastYear != gYear || lastMonth != gMonth) {
                        gYear = lastYear;
                        gMonth = lastMonth;
                        group = new DateGroup(gYear, gMonth);
                        groups.add(group);
                    }
                    SectionSlice slice = new SectionSlice(sectionPosition, cursorPosition, count);
                    group.slices.add(slice);
                }
                TimelineSection section = createSection(lastYear, lastMonth, lastDay, cursorPosition, count);
                sections.put(sectionPosition, section);
                cursorPosition += count; // cursorPosition 累加
                sectionPosition += (count + 1); // 初始化新的 section
                // Only the final flush after the last row publishes the sections and builds items.
                if (!needGo) {
                    if (needItem) {
                        prepareSectionItems();
                    }
                    this.sectionMap.putAll(sections);
                    return;
                }
                // The row that broke the run is the first member of the next run.
                count = 1; // 初始成员 count 个
            }
            lastYear = year;
            lastMonth = month;
            lastDay = day;
            needGo = wrapped.moveToPosition(++wpos);
        }
    }

    /**
     * 构建时光轴列表项
     */
    protected void prepareSectionItems() {
        // Items are built once; a later rebuild keeps the existing list, while a null result from
        // buildItems leaves it open to retry.
        if (items == null && groups != null) {
            items = buildItems(balanceSlices(groups));
        }
    }

    /**
     * Emits a header item whenever the year changes, then one photo item per month group. Each
     * slice contributes its first count rows, so after balancing a day may show only its leading
     * photos. Returns null, discarding the partial list, if the wrapped cursor is closed or a row
     * can't be reached.
     */
    protected ArrayList<TimelineItem> buildItems(ArrayList<DateGroup> groups) {
        ArrayList<TimelineItem> list = new ArrayList<TimelineItem>();
        TimelineItem item;
        int lastYear = -1;
        for (DateGroup group : groups) {
            if (group.year != lastYear) {
                item = new TimelineItem(true, group.year, group.month);
                lastYear = group.year;
                list.add(item);
            }
            item = new TimelineItem(false, group.year, group.month);
            Cursor wrapped = getWrappedCursor();
            for (SectionSlice slice : group.slices) {
                int limit = slice.cursorStart + slice.count;
                int idx = 0;
                for (int cursorPosition = slice.cursorStart; cursorPosition < limit; cursorPosition++) {

                    if (wrapped.isClosed() || !wrapped.moveToPosition(cursorPosition)) {
                        return null;
                    }

                    String md5 = wrapped.getString(10);
                    int pathIndex = wrapped.getColumnIndex("fs_id");
                    String pathOrigin = wrapped.getString(pathIndex);
                    String path = "";
                    // A non-empty fs_id takes its path from column 15 and marks the photo as not
                    // local. Otherwise column 25, then column 22, is used and the photo is local;
                    // the path stays empty if both are empty.
                    if (!TextUtils.isEmpty(pathOrigin)) {
                        path = wrapped.getString(15);
                    } else if (!TextUtils.isEmpty(wrapped.getString(25))) {
                        path = wrapped.getString(25);
                    } else if (!TextUtils.isEmpty(wrapped.getString(22))) {
                        path = wrapped.getString(22);
                    }
                    // Position is the slice's sectionStart plus the photo's index within that
                    // slice.
                    TimelineItem.PhotoItem p = new TimelineItem.PhotoItem(slice.sectionStart + idx, path, md5,
                            TextUtils.isEmpty(pathOrigin));
                    int index = wrapped.getColumnIndex("file_category");
                    // category is set only for a positive column index; otherwise it stays 0.
                    if (index > 0) {
                        p.category = wrapped.getInt(index);
                    }
                    item.photos.add(p);
                    idx++;
                }
            }
            list.add(item);
        }

        return list;
    }

    /**
     * One calendar month's day slices, in cursor order.
     */
    public static class DateGroup {
        public int year;
        public int month;
        public ArrayList<SectionSlice> slices;

        public DateGroup(int y, int m) {
            year = y;
            month = m;
            slices = new ArrayList<SectionSlice>();
        }
    }

    /**
     * One day's section: sectionStart is the header's adapter position, cursorStart its first
     * wrapped row, capacity that day's photo count, and count how many of them the month shows,
     * starting at 1.
     */
    public static class SectionSlice {
        public int sectionStart;
        public int cursorStart;
        public int count = 1;
        public int capacity;

        public SectionSlice(int sectionPosition, int cursorPosition, int sliceCount) {
            sectionStart = sectionPosition;
            cursorStart = cursorPosition;
            capacity = sliceCount;
        }
    }

    /**
     * Shapes each month toward 28 shown photos. Over 28 days, slices are removed at index 14 until
     * 28 remain, keeping the first and last 14 days at one photo each. Under 28, extra photos go
     * one at a time, alternating from the front and back ends inward and skipping full days.
     * Passes repeat while any day still has room. Example: days of 20 and 1 photos start at 1+1;
     * the first day fills to 20, and the month shows 21.
     */
    private ArrayList<DateGroup> balanceSlices(ArrayList<DateGroup> groups) {
        for (DateGroup g : groups) {
            int total = g.slices.size();
            if (total == 28) {
                continue;
            } else if (total > 28) {
                total -= 28;
                for (int i = total; i > 0; i--) {
                    g.slices.remove(14);
                }
            } else {
                boolean canInc = false;
                int left = 28 - total;
                int front = 0;
                int back = total - 1;
                while (left > 0) {
                    SectionSlice a = g.slices.get(front);
                    if (a.count < a.capacity) {
                        a.count++;
                        left--;
                        if (!canInc) {
                            canInc = a.count < a.capacity;
                        }
                    }
                    front++;
                    if (front > back) {
                        // canInc records whether this pass left some day below capacity; if none
                        // did, further passes could place nothing, so the loop stops even with
                        // photos left over.
                        if (canInc) {
                            canInc = false;
                            front = 0;
                            back = total - 1;
                            continue;
                        } else {
                            break;
                        }
                    }
                    if (left <= 0) {
                        break;
                    }
                    a = g.slices.get(back);
                    if (a.count < a.capacity) {
                        a.count++;
                        left--;
                        if (!canInc) {
                            canInc = a.count < a.capacity;
                        }
                    }
                    back--;
                    if (front > back) {
                        if (canInc) {
                            canInc = false;
                            front = 0;
                            back = total - 1;
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * 创建时间轴的分块信息
     * 
     * @param year 年
     * @param month 月
     * @param day 日
     * @param start 起始位置
     * @param count 包含的 item 个数
     */
    protected TimelineSection createSection(int year, int month, int day, int start, int count) {
        // The section keeps its raw date alongside the formatted title.
        TimelineSection section = new TimelineSection(formatSectionTitle(mContext, year, month, day), start, count);
        section.mYear = year;
        section.mMonth = month;
        section.mDay = day;
        return section;
    }

    /**
     * 获取分组标题
     * 
     * @param year 如果年是本年，则隐藏年，年月日，可以为 0
     */
    public String formatSectionTitle(Context context, int year, int month, int day) {
        String title;
        // Any zero part means an unknown date, so the no-date string is used and no calendar
        // lookup is made.
        if (year == 0 || month == 0 || day == 0) {
            title = context.getString(R.string.cloudimage_timeline_cluster_no_date);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so month 3 is set as index 2; the weekday name comes
            // from that date.
            calendar.set(year, month - 1, day);
            String weekday = TimeUtil.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
            // 今年图片隐藏年份
            if (year == currentYear) {
                title = context.getString(R.string.cloudimage_timeline_cluster_date, month, day, weekday);
            } else {
                title = context.getString(R.string.cloudimage_timeline_cluster_date_with_year, year, month, day,
                        weekday);
            }
        }
        return title;
    }

    @Override
    public int convertToAdapterPosition(int position) {
        int index = 0;
        for (Integer key : this.sectionMap.keySet()) {
            index++;
            TimelineSection section = this.sectionMap.get(key);
            if (section.mStartPosition <= position && position < section.mStartPosition + section.mCount) {
                break;
            }
        }
        return position + index;
    }
}
