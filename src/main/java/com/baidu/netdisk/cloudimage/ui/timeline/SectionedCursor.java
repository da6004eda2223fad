package com.baidu.netdisk.cloudimage.ui.timeline;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A cursor with a title row before each section of the wrapped cursor's rows. sectionMap holds the
 * sections by the position of their title row; the positions of this cursor count those rows, so
 * a row of the wrapped cursor sits as many places further as there are titles before it.
 */
public abstract class SectionedCursor<T> extends CursorWrapper {

    protected final TreeMap<Integer, T> sectionMap = new TreeMap<Integer, T>();

    /** The rows of a month view (DateSectionCursor builds them on demand), null until built. */
    protected ArrayList<TimelineItem> items;

    private int mPosition = -1;

    public SectionedCursor(Cursor cursor) {
        super(cursor);
    }

    public TreeMap<Integer, T> getSectionMap() {
        return sectionMap;
    }

    /**
     * Whether the row at this position is a section's title.
     */
    public boolean isSection(int position) {
        return sectionMap.containsKey(position);
    }

    @Override
    public int getCount() {
        return super.getCount() + sectionMap.size();
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    /**
     * On a title row the wrapped cursor stays where it was; on another row it moves to that row.
     */
    @Override
    public boolean moveToPosition(int position) {
        if (position < 0 || position >= getCount()) {
            mPosition = position < 0 ? -1 : getCount();
            return false;
        }
        mPosition = position;
        if (isSection(position)) {
            return true;
        }
        return super.moveToPosition(position - sectionMap.headMap(position).size());
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(mPosition + 1);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(mPosition + offset);
    }

    /**
     * The row of the wrapped cursor shown at this position (titles before it left out).
     */
    public int getDataPosition(int position) {
        return position - sectionMap.headMap(position).size();
    }

    /**
     * The index among the photos of the row at this position (as getDataPosition), the index the
     * selection of a timeline keeps.
     */
    public int getSectionPosition(int position) {
        return getDataPosition(position);
    }

    /**
     * The row of the wrapped cursor shown at this position (as getDataPosition).
     */
    public int getCursorPosition(int position) {
        return getDataPosition(position);
    }

    /**
     * The index among the items (as getDataPosition) of the row at this position, the index a
     * timeline's selection is kept by.
     */
    public int getTimelineIndex(int position) {
        return getDataPosition(position);
    }

    /**
     * The section the row at this position belongs to (the last title at or before it); null
     * before the first title.
     */
    public T getSection(int position) {
        java.util.Map.Entry<Integer, T> entry = sectionMap.floorEntry(position);
        return entry == null ? null : entry.getValue();
    }

    /**
     * The position of the title row of the section this position belongs to; -1 before the
     * first title.
     */
    public int getSectionStartPosition(int position) {
        Integer start = sectionMap.floorKey(position);
        return start == null ? -1 : start;
    }

    /**
     * Which section (0 for the first) this position belongs to; -1 before the first title.
     */
    public int getSectionIndex(int position) {
        return sectionMap.headMap(position, true).size() - 1;
    }

    /**
     * The position in this cursor of the wrapped cursor's row at this position.
     */
    public abstract int convertToAdapterPosition(int position);
}
