package com.baidu.netdisk.cloudimage.ui.timeline;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The thin gaps between the thumbnails of a timeline grid; rows that take the whole width (the
 * dates) get none.
 */
public class TimelineItemDecoration extends RecyclerView.ItemDecoration {

    private static final float GAP_DP = 2f;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= spanCount) {
            return;
        }
        int gap = Math.round(GAP_DP * view.getResources().getDisplayMetrics().density);
        int column = params.getSpanIndex();
        // Each cell gives up the same width, so the columns stay equal.
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + 1) * gap / spanCount;
        outRect.bottom = gap;
    }
}
