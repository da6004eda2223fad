package com.baidu.netdisk.uiframe.containerimpl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import com.baidu.netdisk.uiframe.container.GroupContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * Pull-to-refresh around its one child (SwipeRefreshInfo). Pulling is possible only while the
 * container named by swipeContainerId (the app bar) is fully open, which it reports with event
 * 1012 (offset in arg1). A refresh asks the page to load again (event 1032); the next list count
 * (event 1007) ends it.
 */
public class BackupGuideContainer extends GroupContainer {

    private SwipeRefreshLayout mLayout;

    @Override
    protected ViewGroup createContainerView() {
        mLayout = new SwipeRefreshLayout(getActivity());
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UiEvent event = new UiEvent();
                event.what = 1032;
                event.from = getContainerId();
                postEventToPage(event);
            }
        });
        return mLayout;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        if (event.what == 1012 && mInfo.getData() instanceof SwipeRefreshInfo
                && event.from == ((SwipeRefreshInfo) mInfo.getData()).swipeContainerId) {
            mLayout.setEnabled(event.arg1 == 0);
        } else if (event.what == 1007 && mLayout != null) {
            mLayout.setRefreshing(false);
        }
        return false;
    }
}
