package com.baidu.netdisk.ui.widget.dragselectview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.netdisk.cloudimage.ui.timeline.listener.IDragSelectListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;

/**
 * A timeline grid whose items are selected by dragging a finger over them: a long press starts
 * the drag (dragToStartSelect) at an item, then every item between it and the finger is
 * selected, and items the range leaves again are deselected. Full-width rows (section titles)
 * are passed over. Positions given to the listener are those of the caller's adapter.
 */
public class DragSelectRecyclerView extends PullWidgetRecyclerView {

    /** The rows PullWidgetRecyclerView puts before the items when it wraps them. */
    private static final int WRAPPER_HEAD_ROWS = 2;

    /** The caller's adapter (the list may show it wrapped). */
    private Adapter mItemsAdapter;

    private IDragSelectListener mDragSelectListener;

    private boolean mDragSelectActive;

    private int mStartPosition = NO_POSITION;

    private int mEndPosition = NO_POSITION;

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragSelectListener(IDragSelectListener listener) {
        mDragSelectListener = listener;
    }

    /**
     * The rows this list puts before the caller's items (its refresh and header rows); 0 when the
     * adapter is not wrapped.
     */
    public int getHeaderCount() {
        return getAdapter() != null && getAdapter() != mItemsAdapter ? WRAPPER_HEAD_ROWS : 0;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mItemsAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * Starts (active) or stops drag selection from the item at this adapter position, which the
     * caller has already selected.
     */
    public void dragToStartSelect(boolean active, int position) {
        mDragSelectActive = active;
        mStartPosition = active ? position : NO_POSITION;
        mEndPosition = mStartPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mDragSelectActive || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragSelectActive) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = itemPositionAt(e.getX(), e.getY());
                if (position != NO_POSITION && position != mEndPosition) {
                    extendRange(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragSelectActive = false;
                if (mDragSelectListener != null) {
                    mDragSelectListener.dragSelectEnd(mStartPosition, mEndPosition);
                }
                mStartPosition = NO_POSITION;
                mEndPosition = NO_POSITION;
                return true;
            default:
                return true;
        }
    }

    /** The caller's position of the item under the finger, or NO_POSITION. */
    private int itemPositionAt(float x, float y) {
        View child = findChildViewUnder(x, y);
        if (child == null) {
            return NO_POSITION;
        }
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return NO_POSITION;
        }
        position -= getHeaderCount();
        if (position < 0 || isFullWidth(position + getHeaderCount())) {
            return NO_POSITION;
        }
        return position;
    }

    private boolean isFullWidth(int listPosition) {
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            return false;
        }
        GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        return grid.getSpanSizeLookup().getSpanSize(listPosition) >= grid.getSpanCount();
    }

    /**
     * Moves the range's end to position: the items newly inside are selected, those now outside
     * deselected.
     */
    private void extendRange(int position) {
        int oldLow = Math.min(mStartPosition, mEndPosition);
        int oldHigh = Math.max(mStartPosition, mEndPosition);
        int newLow = Math.min(mStartPosition, position);
        int newHigh = Math.max(mStartPosition, position);
        mEndPosition = position;
        if (mDragSelectListener == null) {
            return;
        }
        for (int i = Math.min(oldLow, newLow); i <= Math.max(oldHigh, newHigh); i++) {
            boolean wasIn = i >= oldLow && i <= oldHigh;
            boolean isIn = i >= newLow && i <= newHigh;
            if (wasIn != isIn && !isFullWidth(i + getHeaderCount())) {
                mDragSelectListener.setDragSelected(i, isIn);
            }
        }
    }
}
