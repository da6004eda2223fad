/*
 * Sets horizontal offsets for item cells in a four-column grid whose runs of items are broken by
 * spacer rows. It finds the first item after the most recent spacer and treats that item's column
 * as the outer left. The column before it becomes the outer right, and the two columns between get
 * the inner padding. It learns the spacer view type from the first spacer it offsets, so item
 * offsets only account for spacers once one has been seen.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;

public class ThingsItemDecoration extends RecyclerView.ItemDecoration{
    private final int mLeftPadding;
    private final int mRightPadding;
    private final int innerPadding;
    /**
     * Holds the adapter position of the first item after the spacer preceding the item being
     * offset, and is 0 when no spacer precedes it. The spacer view type is learnt from an offset spacer.
     */
    private int lastHeaderPosition = 0;
    /**
     * This stays INVALID_TYPE until a spacer holder has been offset. Until then,
     * findHeaderPosition returns the stored lastHeaderPosition unchanged.
     */
    private int mSpacerViewType = RecyclerView.INVALID_TYPE;

    public ThingsItemDecoration(int leftPadding, int rightPadding, int innerPadding) {
        mLeftPadding = leftPadding;
        mRightPadding = rightPadding;
        this.innerPadding = innerPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        int pos = parent.getChildAdapterPosition(view);
        // A spacer gets no offset itself. It only records that the next position starts a new run,
        // and which view type marks a spacer.
        if (viewHolder instanceof ClassificationAdapter.SpacerViewHolder) {
            lastHeaderPosition = pos + 1;
            mSpacerViewType = viewHolder.getItemViewType();
        } else if(viewHolder instanceof ClassificationAdapter.ItemViewHolder) {
            lastHeaderPosition = findHeaderPosition(parent, pos);
            // Four columns are assumed here regardless of the layout manager's span count.
            int spanSize = 4;
            int mod = pos % spanSize;
            int first = lastHeaderPosition % spanSize;
            int leftMod = first - 1;
            if (leftMod < 0) {
                leftMod = spanSize - 1;
            }
            int rightMod = first + 1;
            if (rightMod == spanSize) {
                rightMod = 0;
            }

            // For example, with a run starting at position 5, first is 1, leftMod is 0 and
            // rightMod is 2. Then 5 gets mLeftPadding on its left, 6 gets innerPadding on its
            // left, 7 gets innerPadding on its right and 8 gets mRightPadding on its right.
            if (mod == first) {
                outRect.left = mLeftPadding;
            } else if (mod == leftMod){
                outRect.right = mRightPadding;
            } else if (mod == rightMod){
               outRect.left = innerPadding;
            } else {
                outRect.right = innerPadding;
            }
            ArchitectureUtils.logger.d("ThingsItemDecoration", "first = " + lastHeaderPosition + ",pos = " + pos +
                    ", left = " + outRect.left + ", right = " + outRect.right);
        }
    }

    private int findHeaderPosition(RecyclerView parent, int pos) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || mSpacerViewType == RecyclerView.INVALID_TYPE) {
            return lastHeaderPosition;
        }
        // This scans backward from the item for the nearest spacer and returns the position after
        // it. It returns 0 when no earlier spacer exists.
        for (int i = pos - 1; i >= 0; i--) {
            if (adapter.getItemViewType(i) == mSpacerViewType) {
                return i + 1;
            }
        }
        return 0;
    }
}
