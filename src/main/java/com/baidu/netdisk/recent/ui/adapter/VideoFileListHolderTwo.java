package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;

import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A record of videos (type 108) in the video row; a tap opens the page of its videos.
 */
public class VideoFileListHolderTwo extends VideoFileListHolder {

    public VideoFileListHolderTwo(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
    }

    @Override
    protected void onSingleItemClick() {
        mRecentAdapter.reportMoreClick(mItem);
        mRecentAdapter.showMoreRecent(mItem);
    }
}
