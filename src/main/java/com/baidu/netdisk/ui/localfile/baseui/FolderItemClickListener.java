package com.baidu.netdisk.ui.localfile.baseui;

import android.view.View;

/**
 * A tap on a folder of a folder path bar (FSFolderPathLayout): the tapped view and the folder's
 * path, to be opened.
 */
public interface FolderItemClickListener {

    void onFolderItemClicked(View view, String path);
}
