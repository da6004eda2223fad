/*
 * Keeps mCurrentItem as its only selection state and rebuilds all five rows from the adapter
 * whenever that index, the adapter or cyclic mode changes, so the rows jump one item at a time
 * instead of scrolling smoothly. onTouchEvent turns vertical drag distance into steps through
 * setCurrentItem, and turns a tap without movement into a jump to the tapped row. On a non-cyclic
 * wheel, rows before the first item or after the last are empty placeholder views that keep the
 * current item in the middle row.
 */
package com.baidu.netdisk.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.baidu.netdisk.widget.wheel.adapter.AbstractWheelAdapter;

/**
 * A vertical picker: shows the current item in the middle with two items above and below it.
 * Dragging moves the selection one item per row height; tapping a row selects it. A cyclic wheel
 * wraps around at both ends, otherwise the selection stops at the first and last item.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private static final float SIDE_ALPHA = 0.4f;

    private AbstractWheelAdapter mViewAdapter;

    private int mCurrentItem;

    private boolean mCyclic;

    /**
     * Distance in pixels the finger must move from the down point before the gesture counts as a
     * drag rather than a tap.
     */
    private final int mTouchSlop;

    private float mLastY;

    private float mDownY;

    /**
     * Drag distance not yet turned into steps; a positive value means the finger moved up, toward
     * later items.
     */
    private float mDragged;

    private boolean mMoved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        mViewAdapter = adapter;
        // A new adapter always starts at its first item.
        mCurrentItem = 0;
        rebuildItems();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is clamped otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With an empty or missing adapter there is nothing to select, so the index is left
        // unchanged.
        if (count == 0) {
            return;
        }
        mCurrentItem = normalize(index, count);
        rebuildItems();
    }

    private int itemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    private int normalize(int index, int count) {
        if (mCyclic) {
            // Java's % keeps the sign of the dividend, so with 5 items -1 gives -1, which becomes
            // 4, and 7 gives 2; without cyclic mode 7 clamps to 4 and -1 to 0.
            int wrapped = index % count;
            return wrapped < 0 ? wrapped + count : wrapped;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        // half is 2, so the rows run from two items before the current item to two items after it.
        int half = VISIBLE_ITEMS / 2;
        for (int row = -half; row <= half; row++) {
            int index = mCurrentItem + row;
            View item;
            if (count > 0 && (mCyclic || (index >= 0 && index < count))) {
                // No convertView is passed, so each rebuild creates fresh item views.
                item = mViewAdapter.getItem(normalize(index, count), null, this);
                item.setAlpha(row == 0 ? 1f : SIDE_ALPHA);
            } else {
                item = new View(getContext());
            }
            // Height 0 with weight 1 gives each of the five rows a fifth of the height, which
            // matches rowHeight in onTouchEvent.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch away from the item views so that all gestures reach onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragged = 0;
                mMoved = false;
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += mLastY - event.getY();
                mLastY = event.getY();
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (rowHeight > 0) {
                    // With 100 px rows, a 250 px upward drag steps twice and keeps 50 px for the
                    // next move. At an end of a non-cyclic wheel setCurrentItem clamps, so further
                    // steps use up distance without changing the item.
                    while (Math.abs(mDragged) >= rowHeight) {
                        int step = mDragged > 0 ? 1 : -1;
                        mDragged -= step * rowHeight;
                        setCurrentItem(mCurrentItem + step);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && rowHeight > 0) {
                    // Tapped row relative to the middle row: with 100 px rows, y=350 is row 3
                    // minus 2, which selects the next item, and the top row gives -2.
                    int row = (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2;
                    if (row != 0) {
                        setCurrentItem(mCurrentItem + row);
                    }
                    // Reached only on a tap, so drags never fire click listeners.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
