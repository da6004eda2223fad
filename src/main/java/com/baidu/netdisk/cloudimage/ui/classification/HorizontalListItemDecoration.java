/*
 * Adds spacing to a single-row horizontal list: the item at adapter position 0 gets the first
 * padding on its left, and every item gets the item padding elsewhere.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalListItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstPadding;
    private final int itemPadding;

    public HorizontalListItemDecoration(int firstPadding, int itemPadding) {
        this.firstPadding = firstPadding;
        this.itemPadding = itemPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 gets firstPadding on the left. Every other item, and the right
        // side of the first, gets itemPadding.
        if (position == 0) {
            outRect.left = firstPadding;
            outRect.right = itemPadding;
        } else {
            outRect.left = outRect.right = itemPadding;
        }
    }
}
