package com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.netdisk.tradeplatform.library.view.widget.EmptyView;
import com.baidu.netdisk.tradeplatform.library.view.widget.LoadingView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A list with its states: the first load (a loading view), the items (NORMAL), and an empty or
 * failed list, which shows {@link #empty} (image, text, a button the screen sets up). Pulling down
 * calls the refresh event; scrolling to the end calls the load-more event while push (more pages)
 * is enabled, and the list stays in the load-more state until {@link #displayMoreData()} or a new
 * state ends it.
 */
public class StateRecycleView extends FrameLayout {

    public enum State {
        INIT_LOADING, NORMAL, EMPTY, ERROR, NET_ERROR
    }

    /** The pull-to-refresh frame around the list. */
    public static class RefreshLayout extends SwipeRefreshLayout {

        public RefreshLayout(@NonNull Context context) {
            super(context);
        }

        /** Ends a pull-to-refresh in progress. */
        public void stopLoading() {
            setRefreshing(false);
        }
    }

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final EmptyView empty;

    @NonNull
    public final RefreshLayout refresh;

    @NonNull
    private final LoadingView loading;

    /** True from a load-more event until the next page shows or the state changes. */
    public boolean mCurrentIsLoadMoreSate;

    @NonNull
    private State state = State.NORMAL;

    private boolean enablePushEvent = true;

    private Function0<Unit> onRefreshEvent;

    private Function0<Unit> onLoadMoreEvent;

    public StateRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public StateRecycleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        refresh = new RefreshLayout(context);
        refresh.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        empty = new EmptyView(context);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loading = new LoadingView(context);
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshEvent != null) {
                    onRefreshEvent.invoke();
                } else {
                    refresh.stopLoading();
                }
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        setState(State.NORMAL);
    }

    private void loadMore() {
        if (!enablePushEvent || mCurrentIsLoadMoreSate || state != State.NORMAL || onLoadMoreEvent == null) {
            return;
        }
        mCurrentIsLoadMoreSate = true;
        onLoadMoreEvent.invoke();
    }

    @NonNull
    public State getState() {
        return state;
    }

    public void setState(@NonNull State state) {
        this.state = state;
        mCurrentIsLoadMoreSate = false;
        refresh.stopLoading();
        loading.setVisibility(state == State.INIT_LOADING ? View.VISIBLE : View.GONE);
        boolean failed = state == State.EMPTY || state == State.ERROR || state == State.NET_ERROR;
        empty.setVisibility(failed ? View.VISIBLE : View.GONE);
        list.setVisibility(state == State.NORMAL ? View.VISIBLE : View.INVISIBLE);
    }

    /** The next page has shown: the list leaves the load-more state. */
    public void displayMoreData() {
        mCurrentIsLoadMoreSate = false;
    }

    public boolean getEnablePushEvent() {
        return enablePushEvent;
    }

    /** Whether scrolling to the end asks for another page. */
    public void setEnablePushEvent(boolean enable) {
        enablePushEvent = enable;
    }

    public Function0<Unit> getOnRefreshEvent() {
        return onRefreshEvent;
    }

    public void setOnRefreshEvent(Function0<Unit> event) {
        onRefreshEvent = event;
    }

    public Function0<Unit> getOnLoadMoreEvent() {
        return onLoadMoreEvent;
    }

    public void setOnLoadMoreEvent(Function0<Unit> event) {
        onLoadMoreEvent = event;
    }

    public RecyclerView.Adapter getAdapter() {
        return list.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return list.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        list.setLayoutManager(manager);
    }

    public void addItemDecoration(@NonNull RecyclerView.ItemDecoration decoration) {
        list.addItemDecoration(decoration);
    }

    /** A disabled list takes no pull-to-refresh. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresh.setEnabled(enabled);
    }
}
