package com.baidu.netdisk.cloudimage.ui.things;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of the grid of tags: half the padding on each side, so two cells are a
 * padding apart.
 */
public class TagGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalf;

    /**
     * @param paddingRes the dimension of the space between two cells
     */
    public TagGridItemDecoration(Context context, int paddingRes) {
        mHalf = context.getResources().getDimensionPixelSize(paddingRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalf, mHalf, mHalf, mHalf);
    }
}
