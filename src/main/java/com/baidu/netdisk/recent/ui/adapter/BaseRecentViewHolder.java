package com.baidu.netdisk.recent.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.home.model.HomeListItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A row of the home page's recent list; RecentAdapter hands it its item to bind.
 */
public abstract class BaseRecentViewHolder<T extends HomeListItem> extends RecyclerView.ViewHolder {

    protected final RecentAdapter mRecentAdapter;

    public BaseRecentViewHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView);
        mRecentAdapter = recentAdapter;
    }

    public abstract void bind(T data, int position);

    /** Shows the row once its item is bound. */
    protected void showItem() {
        setVisible(true);
    }

    /** Shows or hides the row. */
    public void setVisible(boolean visible) {
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
