package com.baidu.netdisk.cloudimage.preview;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.preview.image.CloudFileListSession;
import com.baidu.netdisk.preview.image.ImagePreviewSession;

import java.util.ArrayList;

/**
 * Builds the preview of a list of album pictures (loader types 2, 11, 14, 15, 21, 22);
 * hasLocalFile: the list may hold pictures with a local copy, shown from that copy.
 */
public class CloudImagePreviewSessionFactory {

    public static ImagePreviewSession create(int position, ArrayList<CloudFile> imageList, boolean hasLocalFile) {
        return new CloudFileListSession(position, imageList, hasLocalFile);
    }
}
