/*
 * Hosts a RecyclerView whose adapter and layout manager are rebuilt from a CommonListInfo. The
 * first build uses the container's own info in onInitData; later builds come from event 1006 when
 * it is addressed to this container's id. Each load scrolls to the saved position, replaces the
 * drag helper and posts event 1013, and scrolling posts event 1012 with an estimated pixel offset.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.uiframe.container.GroupContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.ListAdapterFactory;
import com.baidu.netdisk.uiframe.containerimpl.list.drag.ItemDragCallback;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

/**
 * 通用列表容器
 */
public class CommonListContainer extends GroupContainer {
    private RecyclerView mRecyclerView;

    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected ViewGroup createContainerView() {
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setBackgroundColor(ThemeSkinLoader.getInstance().getColor(R.color.first_level_bg_color));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        return mRecyclerView;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        CommonListInfo info = (CommonListInfo)mInfo.getData();
        loadList(info);
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        NetDiskLog.d("uiframe", "CommonListContainer onCommonEvent");
        switch (event.what) {
            case 1006: {
                CommonListInfo info = (CommonListInfo)event.obj;
                if (info == null) {
                    return false;
                }
                // Events addressed to another container are ignored, and an id of 0 or less never
                // matches.
                if (mInfo.getId() > 0 && mInfo.getId() == event.to) {
                    // 传递VideoFilterContainer Id到容器
                    if (event.arg1 > 0) {
                        setRunningData("VideoFilterContainer", event.arg1);
                    }
                    loadList(info);
                }
                break;
            }
            default: {
                break;
            }
        }
        // Returns false in every case.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.setAdapter(null);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void loadList(CommonListInfo info) {
        // Any running fling is stopped before the adapter and layout manager are swapped.
        mRecyclerView.stopScroll();

        ListAdapterFactory adapterFactory = new ListAdapterFactory();
        CommonListAdapter adapter = adapterFactory.createAdapter(getFragment(), this, info.listData);
        RecyclerView.LayoutManager layoutManager = adapterFactory.createLayoutManager(getContext(), info, adapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Falls back to position 0 when the info carries no listData.
        int scrollPosition = 0;
        if (info.listData != null) {
            scrollPosition = info.listData.scrollPosition;
        }
        mRecyclerView.scrollToPosition(scrollPosition);

        // 启动拖动item的功能
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(new ItemDragCallback());
        mItemTouchHelper.attachToRecyclerView(getRecyclerView());
        // Stored as running data under the key "ItemDragHelper" so other code can reach it.
        setRunningData("ItemDragHelper", mItemTouchHelper);

        postEventToPage(1013);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // The same event object is reused for every scroll callback.
        private UiEvent uiEvent = new UiEvent();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int offset = getFirstVisibleOffset();
            // A negative value means no offset could be computed, and nothing is posted.
            if (offset >= 0) {
                uiEvent.what = 1012;
                uiEvent.arg1 = offset;
                postEventToPage(uiEvent);
            }
        }

        private int getFirstVisibleOffset() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            if (layoutManager == null) {
                return -1;
            }

            int position = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                return -1;
            } else {
                // Assumes every row has the height of the first visible row: position 3, height
                // 100 and top -40 give 3 × 100 + 40 = 340 pixels scrolled.
                return position * view.getHeight() - view.getTop();
            }
        }
    };
}
