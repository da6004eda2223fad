package com.baidu.netdisk.transfer.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What to upload: the local files (paths, or file uris), where they go on the drive, and how a
 * name taken there is treated (0 fail, 1 keep both, 2 overwrite).
 */
public class UploadTaskInfo {

    public final List<String> localPaths = new ArrayList<String>();

    public final IUploadFilterable filter;

    public final String remoteDir;

    public final int onDup;

    public UploadTaskInfo(List<?> files, IUploadFilterable filter, String remoteDir, int onDup) {
        if (files != null) {
            for (Object file : files) {
                String path = file instanceof Uri ? ((Uri) file).getPath() : file == null ? null : file.toString();
                if (path != null) {
                    localPaths.add(path);
                }
            }
        }
        this.filter = filter;
        this.remoteDir = remoteDir;
        this.onDup = onDup;
    }
}
