package com.baidu.netdisk.widget.customrecyclerview;

/**
 * Told when a {@link PullWidgetRecyclerView} with load-more on was scrolled to its last item.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
