package com.baidu.netdisk.ui.transfer;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * The answer of the download confirm dialog for videos: download the original files or the smooth
 * copies. Both get the chosen files, the chosen folders, their counts, the total and the selected
 * path, as the dialog was given them.
 */
public interface IM3u8PcsFileDownloadDialogCallback {

    void onOriginTypeConfirmed(ArrayList<CloudFile> files, ArrayList<CloudFile> directories, Object fileCount,
                               Object directoryCount, Object total, Object selectedPath);

    void onSmoothTypeConfirmed(ArrayList<CloudFile> files, ArrayList<CloudFile> directories, Object fileCount,
                               Object directoryCount, Object total, Object selectedPath);

    /**
     * The user closed the dialog without choosing: nothing is downloaded.
     */
    default void cancelDownload() {
    }
}
