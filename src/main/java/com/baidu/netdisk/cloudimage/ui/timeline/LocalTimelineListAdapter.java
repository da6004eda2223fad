package com.baidu.netdisk.cloudimage.ui.timeline;

import android.database.Cursor;

/**
 * The timeline of the device's local photos, in date sections, as the file system module hands it
 * to the local photo pages.
 */
public abstract class LocalTimelineListAdapter extends SectionCursorAdapter {

    public LocalTimelineListAdapter(Cursor cursor) {
        super(cursor);
    }
}
