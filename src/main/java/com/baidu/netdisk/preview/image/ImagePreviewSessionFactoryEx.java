package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * Builds the preview of loader type 24: a list of files that may hold local copies, each shown
 * from its local copy when it has one.
 */
public class ImagePreviewSessionFactoryEx {

    public static ImagePreviewSession createSession(int position, ArrayList<CloudFile> imageList) {
        return new CloudFileListSession(position, imageList, true);
    }
}
