/*
 * Reserves space next to each row in getItemOffsets and paints the drawable into that space in
 * onDraw, using the drawable's intrinsic height for vertical lists and its intrinsic width
 * otherwise. Both methods follow the same rule: the first row gets a leading divider only when
 * mShowFirstDivider is set, and every row except the last gets a trailing one, the last row only
 * when mShowLastDivider is set.
 */
package com.baidu.netdisk.ui.xpan.classification.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows of a linear list; whether a divider also goes above the first
 * row and below the last one can be switched off.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int mOrientation;

    private Drawable mDivider;

    private boolean mShowFirstDivider = true;

    private boolean mShowLastDivider = true;

    /**
     * The context is not kept; nothing is drawn until setDrawable supplies a drawable.
     */
    public DividerItemDecoration2(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    public void setShowFirstDivider(boolean show) {
        mShowFirstDivider = show;
    }

    public void setShowLastDivider(boolean show) {
        mShowLastDivider = show;
    }

    /**
     * Zero without a drawable; a drawable without an intrinsic size reports -1, which both callers
     * treat as no divider.
     */
    private int size() {
        if (mDivider == null) {
            return 0;
        }
        return mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int size = Math.max(size(), 0);
        // A view being removed has no adapter position, so it gets no offset, and neither does any
        // row when the size is zero.
        if (position == RecyclerView.NO_POSITION || size == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int before = position == 0 && mShowFirstDivider ? size : 0;
        // Example: 5 rows, size 2, both flags off: row 0 gets before 0 and after 2, rows 1 to 3
        // get after 2, and row 4 gets nothing.
        int after = position < count - 1 || mShowLastDivider ? size : 0;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        if (mDivider == null || size <= 0) {
            return;
        }
        // Positions are compared with the state's item count, the same count getItemOffsets uses,
        // so both methods recognize the last row alike.
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                if (position == 0 && mShowFirstDivider) {
                    // The leading divider fills the size pixels just above the row's top margin,
                    // the space its offset reserved.
                    int bottom = child.getTop() - params.topMargin;
                    mDivider.setBounds(left, bottom - size, right, bottom);
                    mDivider.draw(canvas);
                }
                if (position < count - 1 || mShowLastDivider) {
                    // The trailing divider starts below the bottom margin and spans the parent's
                    // width inside its padding.
                    int top = child.getBottom() + params.bottomMargin;
                    mDivider.setBounds(left, top, right, top + size);
                    mDivider.draw(canvas);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (position == 0 && mShowFirstDivider) {
                    int right = child.getLeft() - params.leftMargin;
                    mDivider.setBounds(right - size, top, right, bottom);
                    mDivider.draw(canvas);
                }
                if (position < count - 1 || mShowLastDivider) {
                    int left = child.getRight() + params.rightMargin;
                    mDivider.setBounds(left, top, left + size, bottom);
                    mDivider.draw(canvas);
                }
            }
        }
    }
}
