/*
 * Remembers the latest visible range from onScroll and, each time scrolling settles, reports the
 * positions right after it to the callback, capped at the list's item count; onScroll must have
 * run first for the range to reflect the last scroll.
 */
package com.baidu.netdisk.ui.widget;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * When a list stops scrolling, asks its callback to preload the items just after the visible
 * ones (as many as the callback's preload size).
 */
public class PreLoadScrollListener implements AbsListView.OnScrollListener {

    /** Preloads items by position. */
    public interface OnPreLoadCallback {
        void onPreLoad(List<Integer> positions);

        int getPreLoadSize();
    }

    private final OnPreLoadCallback mCallback;
    private int mFirstVisible;
    private int mVisibleCount;
    private int mTotal;

    public PreLoadScrollListener(OnPreLoadCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || mCallback == null) {
            return;
        }
        List<Integer> positions = new ArrayList<Integer>();
        // Example: first visible 10, 5 visible, 18 items, preload size 6: start 15, end min(18,
        // 21) = 18, so 15, 16 and 17 are asked for.
        int start = mFirstVisible + mVisibleCount;
        int end = Math.min(mTotal, start + mCallback.getPreLoadSize());
        for (int i = start; i < end; i++) {
            positions.add(i);
        }
        // Nothing is reported when the end of the list is already visible.
        if (!positions.isEmpty()) {
            mCallback.onPreLoad(positions);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisible = firstVisibleItem;
        mVisibleCount = visibleItemCount;
        mTotal = totalItemCount;
    }
}
