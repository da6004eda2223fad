package com.baidu.netdisk.ui.transfer;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.service.CloudFileService;

/**
 * Follows an upload: when a file has arrived, its folder is listed again so the file shows in the
 * file list.
 */
public class UploadProgressListener {

    public void onUploadFinished(String localPath, String remotePath) {
        if (remotePath == null) {
            return;
        }
        int slash = remotePath.lastIndexOf('/');
        String dir = slash <= 0 ? "/" : remotePath.substring(0, slash);
        CloudFileService.listDirectory(BaseApplication.getContext(), null, dir, true);
    }
}
