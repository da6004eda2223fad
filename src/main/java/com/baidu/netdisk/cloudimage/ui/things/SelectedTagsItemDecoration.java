package com.baidu.netdisk.cloudimage.ui.things;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the chosen tags of the row: the space (pixels) right of each but the last.
 */
public class SelectedTagsItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SelectedTagsItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, position >= 0 && position < count - 1 ? mSpace : 0, 0);
    }
}
