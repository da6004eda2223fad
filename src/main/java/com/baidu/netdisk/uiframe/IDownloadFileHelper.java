package com.baidu.netdisk.uiframe;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * Downloads the chosen files and folders (with their counts).
 */
public interface IDownloadFileHelper {

    void downloadFiles(ArrayList<CloudFile> fileList, ArrayList<CloudFile> folderList, int selectedFileCount,
            int selectedFolderCount);
}
