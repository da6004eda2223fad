package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;

import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A record row of a file list (type 109): a tap opens the page of all its files.
 */
public class FileListHolder extends FileListItemHolder {

    public FileListHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
    }

    @Override
    protected void onSingleItemClick() {
        mRecentAdapter.reportMoreClick(mItem);
        mRecentAdapter.showMoreRecent(mItem);
    }
}
