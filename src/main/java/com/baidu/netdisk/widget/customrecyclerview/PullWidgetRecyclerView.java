/*
 * Wraps the caller's adapter so that position 0 is a refresh header, 1 a container of header
 * views, then the caller's items, then a container of footer views and last a load-more footer.
 * Touch moves at the top of the list grow the refresh header's height; releasing it at or past 56
 * dp turns refreshing on and calls the refresh listener. When scrolling stops with the last item
 * shown, the load-more footer appears and the load-more listener is called once. An observer on
 * the caller's adapter forwards its changes to the wrapper with positions shifted past the two
 * head rows. mRefreshing and mLoadingMore keep refresh and load-more from starting again until the
 * caller ends them.
 */
package com.baidu.netdisk.widget.customrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * A RecyclerView with pull-down refresh, load-more at the end, and header and footer views.
 * The adapter given to setAdapter is wrapped: a refresh header first, then the header container,
 * the items, the footer container and the load-more footer. With setmNeedContainer(false) before
 * setAdapter the adapter is used as it is (no refresh, headers or footers).
 */
public class PullWidgetRecyclerView extends RecyclerView {

    /**
     * The header grows by half the finger's movement: at density 2 the 112 px threshold needs a
     * 224 px drag.
     */
    private static final float DRAG_RATE = 0.5f;

    private final LinearLayout mHeaderContainer;
    private final LinearLayout mFooterContainer;
    /**
     * Its height lives in its layout params; height 0 also sets it GONE.
     */
    private final View mRefreshHeader;
    private final TextView mRefreshText;
    private final View mLoadMoreFooter;
    /**
     * 56 dp in pixels, for example 168 px at density 3; both the pull threshold and the height
     * held while refreshing.
     */
    private final int mRefreshHeight;

    /**
     * Read only in setAdapter, so changing it afterwards has no effect until the next setAdapter.
     */
    private boolean mNeedContainer = true;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * -1 means no previous touch Y is known; reset on every up or cancel.
     */
    private float mLastY = -1;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Null when no adapter is set or it was used unwrapped; pull-to-refresh, load-more and the
     * grid span shift all do nothing then.
     */
    private WrapAdapter mWrapAdapter;

    /**
     * Registered only on the wrapped caller's adapter; its positions plus headCount() (2) are
     * wrapper positions, so an insert at 0 becomes an insert at 2.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A data change or insert ends the running load-more, so the next idle stop at the end
            // can call the listener again; the footer's visibility is left as it is.
            mLoadingMore = false;
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mLoadingMore = false;
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.headCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headCount(), itemCount,
                        payload);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.headCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is forwarded as a full change, not as a move.
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    };

    public PullWidgetRecyclerView(Context context) {
        this(context, null);
    }

    public PullWidgetRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullWidgetRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mFooterContainer = new LinearLayout(context);
        mFooterContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without this list as parent: a RecyclerView makes layout params only once it has
        // a layout manager, which a list built from XML gets later.
        mRefreshHeader = inflater.inflate(R.layout.pull_widget_refresh_header, null, false);
        // Height 0 starts the refresh header collapsed.
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mRefreshText = (TextView) mRefreshHeader.findViewById(R.id.pull_widget_refresh_text);
        mLoadMoreFooter = inflater.inflate(R.layout.feedlist_footer, null, false);
        mLoadMoreFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadMoreFooter.setVisibility(View.GONE);
        mRefreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        // Besides the height, this hides the refresh header until the first pull.
        setHeaderHeight(0);
    }

    /** With false (before setAdapter) the adapter is not wrapped: no refresh, headers or footers. */
    public void setmNeedContainer(boolean needContainer) {
        mNeedContainer = needContainer;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Stops the previous adapter's changes from reaching the wrapper once it is replaced.
        if (mWrapAdapter != null) {
            mWrapAdapter.mInner.unregisterAdapterDataObserver(mDataObserver);
            mWrapAdapter = null;
        }
        // Null or unwrapped adapters go straight to the list, and mWrapAdapter stays null.
        if (adapter == null || !mNeedContainer) {
            super.setAdapter(adapter);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        // The observer is registered before the list sees the wrapper, so no change of the
        // caller's adapter is missed.
        adapter.registerAdapterDataObserver(mDataObserver);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // The grid's current lookup is captured here: any lookup the caller wants must be set on
        // the manager before calling this, and a later setSpanSizeLookup replaces the wrapping.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Wrapper rows take the whole width: with 3 spans, position 0 returns 3, while
                    // position 5 asks the original lookup for item 3.
                    if (mWrapAdapter != null && mWrapAdapter.isWrapperPosition(position)) {
                        return grid.getSpanCount();
                    }
                    int itemPosition = mWrapAdapter == null ? position : position - mWrapAdapter.headCount();
                    return inner.getSpanSize(itemPosition);
                }
            });
        }
    }

    /** The background of the refresh header (a drawable or colour resource). */
    public void setRefreshHeaderBackground(int resId) {
        mRefreshHeader.setBackgroundResource(resId);
    }

    /** The layout that holds the views added with addHeaderView. */
    public ViewGroup getHeaderContainer() {
        return mHeaderContainer;
    }

    public void addHeaderView(View view) {
        // All header views stack in one vertical container, which occupies the single row at
        // position 1; footers likewise share one row.
        mHeaderContainer.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addFooterView(View view) {
        mFooterContainer.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        // During a refresh the header stays until setRefreshing(false) collapses it.
        if (!enabled && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    /** Turns load-more on or off; either way a running load-more is over. */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        mLoadingMore = false;
        mLoadMoreFooter.setVisibility(View.GONE);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows (true) or hides (false) the refreshing header. Showing it does not call the listener;
     * hiding it also ends a running load-more.
     */
    public void setRefreshing(boolean refreshing) {
        // The flag is set first, so onTouchEvent and onScrollStateChanged already see the refresh
        // when the header height changes.
        mRefreshing = refreshing;
        if (refreshing) {
            mRefreshText.setText(R.string.pull_widget_refreshing);
            setHeaderHeight(mRefreshHeight);
        } else {
            setHeaderHeight(0);
            // Ending a refresh also ends load-more, so a load-more held back by the refresh can
            // start at the next idle stop.
            mLoadingMore = false;
            mLoadMoreFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Unwrapped, refresh off or refreshing: the list handles every event unchanged.
        if (mWrapAdapter == null || !mRefreshEnabled || mRefreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so growing the header, which moves the list's content,
                // does not distort the next dy.
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down was not seen here, the first move only sets the base and gives dy =
                // 0.
                if (mLastY < 0) {
                    mLastY = e.getRawY();
                }
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // The header grows only at the top; moving up while it is shown shrinks it, e.g.
                // height 100 and dy -40 give 100 - 20 = 80, never below 0.
                if (isAtTop() && (dy > 0 || headerHeight() > 0)) {
                    int height = Math.max(0, (int) (headerHeight() + dy * DRAG_RATE));
                    setHeaderHeight(height);
                    mRefreshText.setText(height >= mRefreshHeight
                            ? R.string.pull_widget_release : R.string.pull_widget_pull);
                    // Consuming the move while the header shows keeps the list from scrolling too;
                    // at height 0 the move is passed on.
                    if (height > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Only a release at or past the threshold starts a refresh; a cancel there just
                // collapses the header.
                if (headerHeight() >= mRefreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                    // The list still gets the up event so its own touch tracking ends, though the
                    // event counts as consumed here.
                    super.onTouchEvent(e);
                    return true;
                } else if (headerHeight() > 0) {
                    // Below the threshold the header drops straight to 0, with no animation.
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only on an idle stop, once, and never during a refresh or without a
        // listener.
        if (state != SCROLL_STATE_IDLE || mWrapAdapter == null || !mLoadMoreEnabled || mLoadingMore
                || mRefreshing || mOnLoadMoreListener == null) {
            return;
        }
        int last = lastVisiblePosition();
        // The bound is the last caller item's wrapper position: 10 items give 14 rows and 14 - 1 -
        // 2 = 11; an empty caller adapter never triggers it.
        if (last >= 0 && last >= mWrapAdapter.getItemCount() - 1 - mWrapAdapter.tailCount()
                && mWrapAdapter.mInner.getItemCount() > 0) {
            // Set before the call so further idle stops do nothing until a data change,
            // setLoadMoreEnabled or setRefreshing(false) clears it.
            mLoadingMore = true;
            mLoadMoreFooter.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        // Grid managers extend LinearLayoutManager, so they take this branch too.
        if (layout instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        }
        if (layout instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest is used.
            int[] last = ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        // Other layout managers give -1, so load-more never starts with them.
        return -1;
    }

    private boolean isAtTop() {
        // Not being able to scroll up means the first row is fully shown.
        return !canScrollVertically(-1);
    }

    private int headerHeight() {
        ViewGroup.LayoutParams params = mRefreshHeader.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants; clamping makes them read as 0.
        return params == null ? 0 : Math.max(0, params.height);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mRefreshHeader.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        mRefreshHeader.setLayoutParams(params);
        // At height 0 the header is GONE, so it takes no space in the list.
        mRefreshHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    /** Puts the wrapper's rows around the caller's adapter. */
    private final class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types at the very bottom of the int range mark wrapper rows; the caller's adapter
         * must not return these four values.
         */
        private static final int TYPE_REFRESH = Integer.MIN_VALUE;
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
        private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 3;

        final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
            // getItemId is not overridden here, so the caller's item ids are not passed on.
            setHasStableIds(false);
        }

        int headCount() {
            // The two head rows exist even when no header view has been added; the empty container
            // is a row of no height.
            return 2;
        }

        int tailCount() {
            return 2;
        }

        boolean isWrapperPosition(int position) {
            // With 3 caller items, wrapper positions 0, 1, 5 and 6 are wrapper rows and 2 to 4 are
            // items.
            return position < headCount() || position >= headCount() + mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headCount() + mInner.getItemCount() + tailCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position == 1) {
                return TYPE_HEADER;
            }
            int item = position - headCount();
            if (item < mInner.getItemCount()) {
                return mInner.getItemViewType(item);
            }
            // One past the last item is the footer container, two past is the load-more footer.
            return item == mInner.getItemCount() ? TYPE_FOOTER : TYPE_LOAD_MORE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH:
                    // Each wrapper row is a single view instance shared by every holder made for
                    // its type, so it is first taken out of any old parent.
                    return new FixedHolder(detach(mRefreshHeader));
                case TYPE_HEADER:
                    return new FixedHolder(detach(mHeaderContainer));
                case TYPE_FOOTER:
                    return new FixedHolder(detach(mFooterContainer));
                case TYPE_LOAD_MORE:
                    return new FixedHolder(detach(mLoadMoreFooter));
                default:
                    return mInner.onCreateViewHolder(parent, viewType);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isWrapperPosition(position)) {
                // Wrapper rows need no binding; items are bound at their own index, position minus
                // 2.
                mInner.onBindViewHolder(holder, position - headCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull java.util.List<Object> payloads) {
            if (!isWrapperPosition(position)) {
                mInner.onBindViewHolder(holder, position - headCount(), payloads);
            }
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Views from a LinearLayout or with no params get list params, keeping their height or
            // else WRAP_CONTENT; the refresh header keeps its pulled height this way.
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                ViewGroup.LayoutParams old = view.getLayoutParams();
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        old == null ? ViewGroup.LayoutParams.WRAP_CONTENT : old.height));
            }
            // In a staggered grid the row must carry that manager's params and span the full
            // width, or it would fill one column only.
            if (getLayoutManager() instanceof StaggeredGridLayoutManager
                    && !(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
                ViewGroup.LayoutParams old = view.getLayoutParams();
                view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, old.height));
            }
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            }
            return view;
        }
    }

    private static final class FixedHolder extends RecyclerView.ViewHolder {

        FixedHolder(View itemView) {
            super(itemView);
            // Not recyclable, so the shared fixed view is never rebound for another position.
            setIsRecyclable(false);
        }
    }
}
