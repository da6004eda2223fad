/*
 * Fills the empty-list row with one of two messages, chosen from the adapter's state at bind time.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.home.model.HomeListItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * The row that stands for an empty (or hidden) recent list.
 */
public class EmptyHolder extends BaseRecentViewHolder<HomeListItem> {

    private final TextView mText;

    public EmptyHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mText = (TextView) itemView.findViewById(R.id.empty_text);
    }

    @Override
    public void bind(HomeListItem data, int position) {
        // isRecentHidden is read on each bind, so rebinding the row after the setting changes
        // switches between the hidden and the empty message; the bound item is unused.
        mText.setText(mRecentAdapter.isRecentHidden() ? R.string.recent_hidden : R.string.recent_empty);
        showItem();
    }
}
