package com.baidu.netdisk.cloudimage.ui.timeline.listener;

/**
 * Told how a drag over a timeline's grid selects its items (after a long press started it).
 */
public interface IDragSelectListener {

    /** The item at this adapter position came into (true) or left (false) the dragged range. */
    void setDragSelected(int adapterPosition, boolean isSelected);

    /** The drag ended; the range ran from startPosition to endPosition (adapter positions). */
    void dragSelectEnd(int startPosition, int endPosition);
}
