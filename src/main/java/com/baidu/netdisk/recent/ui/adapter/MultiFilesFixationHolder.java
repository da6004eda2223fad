/*
 * Binds a multi-file record's title, count and time, and sends a tap to the page of all its files
 * instead of opening one.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A record of several files: its title and file count; a tap opens the page of its files.
 */
public class MultiFilesFixationHolder extends BaseRecentItemHolder {

    private final TextView mTitle;
    private final TextView mCount;
    private final TextView mTime;

    public MultiFilesFixationHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mTitle = (TextView) itemView.findViewById(R.id.recent_title);
        mCount = (TextView) itemView.findViewById(R.id.recent_count);
        mTime = (TextView) itemView.findViewById(R.id.recent_time);
    }

    @Override
    public void bind(RecentFileGroupItem data, int position) {
        super.bind(data, position);
        mTitle.setText(data.title);
        // The count comes from the record's count field, not from the size of its loaded files
        // list.
        mCount.setText(itemView.getContext().getString(R.string.recent_files_count, data.count));
        mTime.setText(mRecentItem.getTime());
    }

    @Override
    protected void onSingleItemClick() {
        // The tap is reported before the page opens, as BaseRecentItemHolder does for records
        // without exactly one file.
        mRecentAdapter.reportMoreClick(mItem);
        mRecentAdapter.showMoreRecent(mItem);
    }
}
