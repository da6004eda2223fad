/*
 * Sizes each grid cell by asking the current adapter: when it is a TimelineAdapter, its
 * getSpanSize(position, spanCount) decides how many columns an item takes, and any other adapter
 * gets one column per item. The adapter reference is refreshed both when the RecyclerView swaps
 * adapters and when this manager is attached to a window.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid of thumbnails where the date rows of a TimelineAdapter take the whole width.
 */
public class TimelineGridLayoutManager extends GridLayoutManager {

    /**
     * Null until an adapter is reported or the manager is attached; while it is null, every item
     * falls back to one column.
     */
    private RecyclerView.Adapter mAdapter;

    public TimelineGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter instanceof TimelineAdapter) {
                    return ((TimelineAdapter) mAdapter).getSpanSize(position, getSpanCount());
                }
                return 1;
            }
        });
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        mAdapter = newAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Covers the case where the adapter was set before this manager, when no adapter change
        // was reported to it.
        mAdapter = view.getAdapter();
    }
}
