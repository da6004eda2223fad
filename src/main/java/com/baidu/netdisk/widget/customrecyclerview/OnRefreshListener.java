package com.baidu.netdisk.widget.customrecyclerview;

/**
 * Told when the user pulled a {@link PullWidgetRecyclerView} down far enough to refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
