package com.baidu.netdisk.ui.localfile.baseui;

import android.view.View;

/**
 * Told when a folder of a path bar is tapped, with that folder's path.
 */
public interface FolderItemClickListener {

    void onFolderItemClicked(View view, String path);
}
