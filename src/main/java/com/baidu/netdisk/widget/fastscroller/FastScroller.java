/*
 * Draws a drag handle at the right edge of a RecyclerView as an item decoration, and takes touches
 * on it as an item touch listener. A scroll listener shows the handle; a runnable posted 1.5 s
 * after the last scroll or drag hides it again unless a drag has begun. A touch-down on the shown
 * handle starts a drag in which every later event is taken from the list: the finger's Y becomes a
 * fraction of the height, then a row, then the first position of that row, which is scrolled to
 * the top. The handle's own position comes from an estimate of rows from the callback's span sizes
 * and item height, falling back to the list's own scroll values. attachToRecyclerView registers
 * all three hooks and destroyCallbacks removes them.
 */
package com.baidu.netdisk.widget.fastscroller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.netdisk.widget.fastscroller.callback.FastScrollerCallback;
import com.baidu.netdisk.widget.fastscroller.callback.SpannableCallback;

/**
 * A drag handle on the right edge of a RecyclerView. It shows while the list scrolls, hides a
 * while after it stops, and dragging it scrolls the list to the matching row; while dragging, a
 * label with the section text of that row is shown next to it (when the callback wants one).
 */
public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * mState decides whether onDrawOver draws and whether touches are taken.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_DRAGGING = 3;

    /**
     * Delay in milliseconds before a shown, idle handle hides.
     */
    private static final long HIDE_DELAY_MS = 1500;

    private final Drawable mHandle;
    private final SpannableCallback mCallback;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mHandleBounds = new Rect();
    private NinePatchDrawable mLabelBackground;
    private RecyclerView mRecyclerView;
    private int mState = STATE_HIDDEN;
    /**
     * -1 outside a drag and until the first move of a drag; it then holds the position the label's
     * text is taken from.
     */
    private int mDragPosition = -1;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides only a handle still in the visible state, so a drag begun in the meantime
            // keeps it.
            if (mState == STATE_VISIBLE) {
                hide();
            }
        }
    };

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Only vertical scrolling shows it, never during a drag, and only when the content is
            // taller than the list.
            if (dy != 0 && mState != STATE_DRAGGING && mCallback.isEnabled() && canScroll()) {
                mState = STATE_VISIBLE;
                scheduleHide();
                recyclerView.invalidate();
            }
        }
    };

    public FastScroller(Drawable handle, SpannableCallback callback) {
        mHandle = handle;
        mCallback = callback;
        mLabelPaint.setColor(Color.WHITE);
    }

    public void setLabelBackground(NinePatchDrawable background) {
        mLabelBackground = background;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching to the current list again does nothing; any other list first detaches this
        // from the old one.
        if (mRecyclerView == recyclerView) {
            return;
        }
        destroyCallbacks();
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            // A 14 sp label in pixels, for example 28 px at a scaled density of 2.
            mLabelPaint.setTextSize(14 * recyclerView.getResources().getDisplayMetrics().scaledDensity);
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
            recyclerView.addOnScrollListener(mScrollListener);
        }
    }

    /** Detaches from the list. */
    public void destroyCallbacks() {
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(this);
            mRecyclerView.removeOnScrollListener(mScrollListener);
            // Also drops a pending hide, so it cannot run against a later list.
            mRecyclerView.removeCallbacks(mHideRunnable);
        }
        mRecyclerView = null;
    }

    public int getState() {
        return mState;
    }

    public void hide() {
        mState = STATE_HIDDEN;
        invalidate();
    }

    /** Redraws the list, and with it the handle. */
    public void invalidate() {
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mState == STATE_HIDDEN || mHandle == null || !mCallback.isEnabled()) {
            return;
        }
        int width = mHandle.getIntrinsicWidth();
        int height = mHandle.getIntrinsicHeight();
        // The handle's top moves over the list height minus its own: list 1000, handle 100 and
        // fraction 0.5 give 450.
        int top = (int) (scrollFraction() * (parent.getHeight() - height));
        mHandleBounds.set(parent.getWidth() - width, top, parent.getWidth(), top + height);
        mHandle.setBounds(mHandleBounds);
        mHandle.draw(canvas);

        // The label needs a drag that has moved at least once, since only scrollToFraction sets
        // mDragPosition.
        if (mState == STATE_DRAGGING && mCallback.isLabelVisible() && mDragPosition >= 0) {
            String text = mCallback.getSectionText(mDragPosition);
            if (!TextUtils.isEmpty(text)) {
                drawLabel(canvas, text, mHandleBounds.left, mHandleBounds.centerY());
            }
        }
    }

    private void drawLabel(Canvas canvas, String text, int right, int centerY) {
        // With 28 px text the padding is 22 and the label 72 high; the box is the text plus one
        // padding each side and ends one padding left of the handle.
        int padding = (int) (mLabelPaint.getTextSize() * 0.8f);
        int textWidth = (int) mLabelPaint.measureText(text);
        int labelHeight = (int) (mLabelPaint.getTextSize() + padding * 2);
        Rect bounds = new Rect(right - textWidth - padding * 3, centerY - labelHeight / 2,
                right - padding, centerY + labelHeight / 2);
        if (mLabelBackground != null) {
            mLabelBackground.setBounds(bounds);
            mLabelBackground.draw(canvas);
        }
        Paint.FontMetrics metrics = mLabelPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
        // vertically in the box.
        float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.left + padding, baseline, mLabelPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // A drag starts only on a down on the shown handle; a pending hide is dropped so the
        // handle stays.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && mState != STATE_HIDDEN
                && isOnHandle(e.getX(), e.getY())) {
            mState = STATE_DRAGGING;
            rv.removeCallbacks(mHideRunnable);
            // Keeps scrolling parents of the list from taking the rest of the gesture.
            rv.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Once dragging, every later event is taken and goes to onTouchEvent instead of scrolling
        // the list.
        return mState == STATE_DRAGGING;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (mState != STATE_DRAGGING) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int handleHeight = mHandle == null ? 0 : mHandle.getIntrinsicHeight();
                // At least 1, so a list no taller than the handle does not divide by 0.
                float range = Math.max(1, rv.getHeight() - handleHeight);
                // The finger is taken as the handle's centre: list 1000, handle 100 and Y 500 give
                // (500 - 50) / 900 = 0.5, clamped to 0..1.
                float fraction = Math.max(0f, Math.min(1f, (e.getY() - handleHeight / 2f) / range));
                scrollToFraction(fraction);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release ends the drag and clears the label, and the handle hides after the
                // delay.
                mState = STATE_VISIBLE;
                mDragPosition = -1;
                scheduleHide();
                rv.invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean isOnHandle(float x, float y) {
        Rect touch = new Rect(mHandleBounds);
        // The touch area is widened by half the handle's width on each side, so a handle 40 wide
        // reacts over 80.
        touch.inset(-touch.width() / 2, 0);
        return touch.contains((int) x, (int) y);
    }

    private boolean canScroll() {
        return mRecyclerView != null && mRecyclerView.computeVerticalScrollRange() > mRecyclerView.getHeight();
    }

    private void scheduleHide() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mHideRunnable);
            mRecyclerView.postDelayed(mHideRunnable, HIDE_DELAY_MS);
        }
    }

    private FastScrollerCallback layoutCallback() {
        FastScrollerCallback callback = mCallback.getFastScrollerCallback();
        // Without a callback from the caller, a default one reading the list's adapter and layout
        // manager is made on each call.
        return callback != null ? callback : new FastScrollerCallback(mRecyclerView);
    }

    /** The row of each position, by the callback's span sizes. */
    private int rowOf(FastScrollerCallback callback, int position) {
        int spanCount = Math.max(1, callback.getSpanCount());
        int row = 0;
        int used = 0;
        for (int i = 0; i <= position; i++) {
            // Span sizes are clamped to 1..span count; an item that no longer fits starts a new
            // row. With 3 spans and sizes 1, 1, 2, 3, positions fall in rows 0, 0, 1 and 2; each
            // call walks all positions from 0.
            int size = Math.min(spanCount, Math.max(1, callback.getSpanSize(i)));
            if (used + size > spanCount) {
                row++;
                used = 0;
            }
            used += size;
        }
        return row;
    }

    private int firstVisiblePosition() {
        View child = mRecyclerView.getChildAt(0);
        return child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
    }

    private float scrollFraction() {
        FastScrollerCallback callback = layoutCallback();
        int count = callback.getItemCount();
        int first = firstVisiblePosition();
        View child = mRecyclerView.getChildAt(0);
        int itemHeight = first < 0 ? 0 : callback.getItemHeight(first);
        // Without items, a shown first child or a positive item height, the list's own scroll
        // offset over its scroll range is used.
        if (count <= 0 || first < 0 || child == null || itemHeight <= 0) {
            int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
            return range <= 0 ? 0f : Math.min(1f, mRecyclerView.computeVerticalScrollOffset() / (float) range);
        }
        int rows = rowOf(callback, count - 1) + 1;
        // Estimated scrollable length: 100 rows of 200 px in a 1000 px list give 19000; a list
        // whose rows fit gives 0.
        float total = rows * (float) itemHeight - mRecyclerView.getHeight();
        if (total <= 0) {
            return 0f;
        }
        // The first child's top is 0 or negative as it leaves the top: first row 10 with top -50
        // gives 2050, a fraction of about 0.108.
        float offset = rowOf(callback, first) * (float) itemHeight - child.getTop();
        return Math.max(0f, Math.min(1f, offset / total));
    }

    private void scrollToFraction(float fraction) {
        FastScrollerCallback callback = layoutCallback();
        int count = callback.getItemCount();
        if (count <= 0) {
            return;
        }
        int rows = rowOf(callback, count - 1) + 1;
        // A fraction of 1 would give the row count itself, so the target is clamped to the last
        // row.
        int targetRow = Math.min(rows - 1, (int) (fraction * rows));
        int spanCount = Math.max(1, callback.getSpanCount());
        int position = 0;
        int row = 0;
        int used = 0;
        for (int i = 0; i < count; i++) {
            int size = Math.min(spanCount, Math.max(1, callback.getSpanSize(i)));
            if (used + size > spanCount) {
                row++;
                used = 0;
            }
            used += size;
            // Stops at the first position in the target row; row 0 keeps position 0.
            if (row >= targetRow) {
                position = i;
                break;
            }
        }
        mDragPosition = position;
        RecyclerView.LayoutManager layout = mRecyclerView.getLayoutManager();
        // Linear and grid managers put the row at the very top; other managers only scroll it into
        // view.
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).scrollToPositionWithOffset(position, 0);
        } else if (layout != null) {
            layout.scrollToPosition(position);
        }
        mRecyclerView.invalidate();
    }
}
