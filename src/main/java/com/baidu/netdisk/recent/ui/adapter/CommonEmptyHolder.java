/*
 * Fills the placeholder row shown while the recent list loads, ignoring the bound item.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.home.model.HomeListItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * The row shown while the recent list loads.
 */
public class CommonEmptyHolder extends BaseRecentViewHolder<HomeListItem> {

    private final TextView mText;

    public CommonEmptyHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        // The layout must contain a view with id empty_text, which bind writes into.
        mText = (TextView) itemView.findViewById(R.id.empty_text);
    }

    @Override
    public void bind(HomeListItem data, int position) {
        // Neither the item nor the position is read; every bind shows the same loading text.
        mText.setText(R.string.recent_loading);
        showItem();
    }
}
