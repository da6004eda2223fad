/*
 * Sets the spacing of the cells in a horizontal grid. Cells in the first column get the first-item
 * padding on their left, and every other cell gets equal padding on both sides. Every cell also
 * gets a bottom gap of twice the item padding. The size of the first column comes from the grid's
 * span count divided by the span size the attached adapter reports.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.cloudimage.ui.location.LocationAdapter;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstPadding;
    private final int itemPadding;

    public GridSpacingItemDecoration(int firstPadding, int itemPadding) {
        this.firstPadding = firstPadding;
        this.itemPadding = itemPadding;
    }

    /**
     * Returns -1 when the layout manager is not a GridLayoutManager. The division in
     * getItemOffsets then truncates to 0 or a negative number, so no item is treated as
     * first-column.
     */
    private int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Three adapter types report their own span size. Any other adapter is assumed to use 2.
     */
    private int getAdapterSpanSize(RecyclerView parent) {
        int span = 2;
        if (parent.getAdapter() instanceof ClassificationPeopleAdapter){
            span = ((ClassificationPeopleAdapter) parent.getAdapter()).getSpanSize();
        } else if (parent.getAdapter() instanceof LocationAdapter) {
            span = ((LocationAdapter) parent.getAdapter()).getSpanSize();
        } else if (parent.getAdapter() instanceof ClassificationThingsAdapter) {
            span = ((ClassificationThingsAdapter) parent.getAdapter()).getSpanSize();
        }
        return span;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // For example, a span count of 2 with an adapter span size of 1 gives 2, so positions 0
        // and 1 (both rows of the first column) get firstPadding. An adapter span size of 2 gives
        // 1.
        int startPosition = getSpanCount2(parent) / getAdapterSpanSize(parent);
        if (position < startPosition) {
            outRect.left = firstPadding;
            outRect.right = itemPadding;
        } else {
            outRect.left = outRect.right = itemPadding;
        }
        outRect.bottom = itemPadding * 2;
    }
}
