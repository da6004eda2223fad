package com.baidu.netdisk.cloudimage.ui.timeline;

import com.baidu.netdisk.ui.view.IBaseView;

/**
 * A screen showing a timeline of photos, as its adapters see it: whether it browses or selects,
 * and its selection (by timeline position).
 */
public interface ITimelineView extends IBaseView {

    /** Browsing (true) or selecting. */
    boolean isViewMode();

    boolean isSelected(int position);

    /** Toggles the item at position (positionInView: where it shows). */
    void selectItem(int position, int positionInView);

    /**
     * Selects (or, with isDeSelect, deselects) the count items of a day from startPosition;
     * whether the selection changed.
     */
    boolean sectionSelect(int startPosition, int sectionCount, boolean isDeSelect);

    /** Whether the time its first screen took to load is reported. */
    boolean canReportFirstScreenLoadTime();

    /** When the timeline was opened (ms), the start of that time; 0 when not reported. */
    long getEnterTimelineTime();
}
