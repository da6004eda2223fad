package com.baidu.netdisk.cloudimage.ui.album;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;

/**
 * A tap on a photo or video of an album list that opens it: position 1 is a video (played), any
 * other a photo; the file is the row tapped.
 */
public interface OnAlbumItemClickListener extends OnItemClickListener {

    void onAlbumItemClick(int position, CloudFile cloudFile);
}
