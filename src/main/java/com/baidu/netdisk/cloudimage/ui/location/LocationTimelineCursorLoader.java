package com.baidu.netdisk.cloudimage.ui.location;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineCursorLoader;

/**
 * The timeline of a place: its photos by day, or with the month view's rows when isMonth. Nothing
 * is loaded once the screen showing it has gone.
 */
public class LocationTimelineCursorLoader extends TimelineCursorLoader {

    private final boolean mIsMonth;

    private final ITimelineView mView;

    public LocationTimelineCursorLoader(Context context, Uri timelineUri, Uri clusterUri, boolean isMonth,
                                        String selection, ITimelineView view) {
        super(context, timelineUri, clusterUri, selection);
        mIsMonth = isMonth;
        mView = view;
    }

    @Override
    protected boolean needItems() {
        return mIsMonth;
    }

    @Override
    public Cursor loadInBackground() {
        if (mView != null && mView.getActivity() == null) {
            return null;
        }
        return super.loadInBackground();
    }
}
