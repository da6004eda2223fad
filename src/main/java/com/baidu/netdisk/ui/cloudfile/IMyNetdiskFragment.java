package com.baidu.netdisk.ui.cloudfile;

import android.view.View;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

/**
 * A file list page as the screens hosting it drive it from their title bars.
 */
public interface IMyNetdiskFragment {

    void onTitleBarUploadClick();

    void onNavigationMoreClick(View view);

    /**
     * The album type of the folder changed on its info page; the list shows the folder again.
     */
    void handleStartPropertyAlbumResult(CloudFile file);

    /**
     * The list is sorted again: 0 by name, 1 by time.
     */
    void refreshListBySort(int sortType);
}
