/*
 * Extends a list view with a pull-to-refresh header and end-of-list pull callbacks. The
 * constructor adds a zero-height header and routes scroll events to itself; setOnScrollListener
 * only stores the outside listener, so preloading and the caller's listener both get every event.
 * onTouchEvent follows a gesture from down to up: a downward drag at the top grows the header to
 * half the finger's travel, and a release past the refresh distance switches to refreshing and
 * calls the refresh listener. The header then stays until onRefreshComplete, which shows the
 * result and hides it 300 ms later unless another refresh has started.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * A ListView with pull-to-refresh: pulling down at the top shows a header; released far enough it
 * turns to "refreshing" and the IOnPullDownListener refreshes, until onRefreshComplete. An
 * IPullListener hears pulls up at the end and down at the top. A PreLoadScrollListener callback
 * can be set to preload what comes after the visible rows.
 */
public class PullWidgetListView extends ListViewEx implements AbsListView.OnScrollListener {

    /** A pull-to-refresh was released. */
    public interface IOnPullDownListener {
        void onRefresh();
    }

    /** The user pulls beyond an end of the list. */
    public interface IPullListener {
        void onPullUp();

        void onPullDown();
    }

    /**
     * At density 3 this is 192 px of header, which takes 384 px of finger travel since the header
     * grows at half the drag.
     */
    private static final float REFRESH_DISTANCE_DP = 64f;

    private View mRefreshHeader;
    private TextView mRefreshText;
    private boolean mRefreshable = true;
    private boolean mRefreshing;
    /**
     * -1 means no gesture is being tracked.
     */
    private float mDownY = -1;
    /**
     * Header height of the current pull in px; 0 before anything fired in this gesture, -1 once a
     * pull-up was reported.
     */
    private int mPull;
    private IOnPullDownListener mRefreshListener;
    private IPullListener mPullListener;
    private PreLoadScrollListener mPreLoadListener;
    private OnScrollListener mScrollListener;

    public PullWidgetListView(Context context) {
        super(context);
        init(context);
    }

    public PullWidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullWidgetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeader = LayoutInflater.from(context).inflate(R.layout.pull_widget_refresh_header, this, false);
        mRefreshText = (TextView) mRefreshHeader.findViewById(R.id.pull_widget_refresh_text);
        // Starts hidden; the header is still a list row, so it shifts every data position by one.
        setHeaderHeight(0);
        // Not selectable, so taps on the header are not item clicks.
        addHeaderView(mRefreshHeader, null, false);
        // Calls the superclass directly, since the override below only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        // A header not yet laid out has no params, so list-style params are made on the first
        // call.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = Math.max(0, height);
        mRefreshHeader.setLayoutParams(lp);
        // At 0 the header is GONE, so no empty row takes space.
        mRefreshHeader.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private int refreshDistance() {
        return (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(IOnPullDownListener listener) {
        mRefreshListener = listener;
    }

    public void setOnPullListener(IPullListener listener) {
        mPullListener = listener;
    }

    public void setOnPreLoadCallback(PreLoadScrollListener.OnPreLoadCallback callback) {
        // A null callback turns preloading off.
        mPreLoadListener = callback == null ? null : new PreLoadScrollListener(callback);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setIsRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
        // A refresh in progress keeps its header until onRefreshComplete.
        if (!refreshable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header refreshing (a refresh started by code). */
    public void showHeaderRefreshing() {
        mRefreshing = true;
        mRefreshText.setText(R.string.pull_widget_refreshing);
        setHeaderHeight(refreshDistance());
    }

    /** Ends the refresh; the header tells how it went for a moment, then hides. */
    public void onRefreshComplete(boolean success) {
        // With no refresh under way the header just hides, with no result text.
        if (!mRefreshing) {
            setHeaderHeight(0);
            return;
        }
        mRefreshing = false;
        mRefreshText.setText(success ? R.string.pull_widget_refresh_done : R.string.pull_widget_refresh_failed);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delay ends: a refresh started within the 300 ms keeps its
                // header.
                if (!mRefreshing) {
                    setHeaderHeight(0);
                }
            }
        }, 300);
    }

    /** Takes the refresh header out of the list for good. */
    public void removeRefreshView() {
        mRefreshable = false;
        removeHeaderView(mRefreshHeader);
    }

    /** Forgets a pull in progress. */
    public void resetScrollState() {
        mDownY = -1;
        mPull = 0;
        if (!mRefreshing) {
            setHeaderHeight(0);
        }
    }

    /** Checks or unchecks every row (the list must be in a choice mode). */
    public void setAllItemChecked(boolean checked) {
        int count = getCount();
        // Only the data rows: header and footer positions are skipped, so 1 header, 10 rows and 1
        // footer give positions 1 to 10.
        for (int i = getHeaderViewsCount(); i < count - getFooterViewsCount(); i++) {
            setItemChecked(i, checked);
        }
    }

    /** Leaving the choice modes forgets the rows checked in them. */
    @Override
    public void setChoiceMode(int choiceMode) {
        // Checks are cleared before leaving the choice mode and rows redrawn so no row keeps a
        // checked look.
        if (choiceMode == CHOICE_MODE_NONE) {
            clearChoices();
            invalidateViews();
        }
        super.setChoiceMode(choiceMode);
    }

    /** Checks the row at the position (headers included). */
    public void setCurrentItemChecked(int position) {
        setItemChecked(position, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down seen starts the gesture here.
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                float dy = ev.getY() - mDownY;
                // Counts as a pull down only when the first row is at the top and the list cannot
                // scroll further up.
                if (dy > 0 && getFirstVisiblePosition() == 0 && !canScrollVertically(-1)) {
                    // mPull is 0 only before the first pull step of a gesture, so onPullDown fires
                    // once per gesture.
                    if (mPullListener != null && mPull == 0) {
                        mPullListener.onPullDown();
                    }
                    mPull = (int) (dy / 2);
                    if (mRefreshable && !mRefreshing) {
                        mRefreshText.setText(mPull >= refreshDistance() ? R.string.pull_widget_release
                                : R.string.pull_widget_pull);
                        setHeaderHeight(mPull);
                        // Consumes the move so the list does not also scroll while the header is
                        // being pulled.
                        return true;
                    }
                } else if (dy < 0 && !canScrollVertically(1) && mPullListener != null && mPull == 0) {
                    // Makes the pull-up fire once per gesture; it also keeps a later pull down in
                    // the same gesture from calling onPullDown.
                    mPull = -1;
                    mPullListener.onPullUp();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: at density 3 a release with mPull 200 (400 px dragged) is past 192 and
                // starts a refresh; a pull-up's -1 never is.
                if (mRefreshable && !mRefreshing && mPull >= refreshDistance()) {
                    showHeaderRefreshing();
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                // Resets tracking for the next gesture whatever happened.
                mDownY = -1;
                mPull = 0;
                break;
            default:
                break;
        }
        // The list still gets every event except the moves consumed above.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mPreLoadListener != null) {
            mPreLoadListener.onScrollStateChanged(view, scrollState);
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mPreLoadListener != null) {
            mPreLoadListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
