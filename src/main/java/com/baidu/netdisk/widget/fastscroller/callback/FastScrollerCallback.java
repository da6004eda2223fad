package com.baidu.netdisk.widget.fastscroller.callback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Tells a FastScroller how the list is laid out: how many items, how many columns and how wide
 * each item is, and how tall a row is. The defaults read the RecyclerView's adapter and layout
 * manager; a list with rows the adapter does not know about overrides them.
 */
public class FastScrollerCallback {

    private final RecyclerView mRecyclerView;

    public FastScrollerCallback(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public int getItemCount() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getSpanCount() {
        RecyclerView.LayoutManager layout = mRecyclerView.getLayoutManager();
        return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1;
    }

    public int getSpanSize(int position) {
        RecyclerView.LayoutManager layout = mRecyclerView.getLayoutManager();
        if (layout instanceof GridLayoutManager) {
            return ((GridLayoutManager) layout).getSpanSizeLookup().getSpanSize(position);
        }
        return 1;
    }

    /** The section (for example the day) the item at the position belongs to. */
    public int getSectionIndexAt(int position) {
        return 0;
    }

    /** The height of one row; by default the height of the first visible child. */
    public int getItemHeight(int position) {
        View child = mRecyclerView.getChildAt(0);
        return child == null ? 0 : child.getHeight();
    }
}
