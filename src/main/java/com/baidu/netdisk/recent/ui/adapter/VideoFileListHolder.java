package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;

import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A record of one video (type 104): its preview, name, when and where; a tap plays it.
 */
public class VideoFileListHolder extends FileListItemHolder {

    public VideoFileListHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
    }
}
