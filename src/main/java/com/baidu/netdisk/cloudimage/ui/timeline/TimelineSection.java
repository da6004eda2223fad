package com.baidu.netdisk.cloudimage.ui.timeline;

/**
 * A section of a timeline: its title row, the rows of the wrapped cursor it covers (from
 * mStartPosition, mCount of them) and how many of them are selected.
 */
public class TimelineSection {

    private final String mTitle;

    private String mSubtitle;

    public final int mStartPosition;

    public final int mCount;

    public int mSelectedCount;

    /** The date of a section of a date timeline. */
    public int mYear;

    public int mMonth;

    public int mDay;

    /** The ids of the section's files, as the album index lists them. */
    public String fileIds;

    /** The place of a section of a location timeline. */
    public String addressText;

    public TimelineSection(String title, int startPosition, int count) {
        mTitle = title;
        mStartPosition = startPosition;
        mCount = count;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }
}
