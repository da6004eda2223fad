package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * Builds the preview of a list of cloud files (loader types 1, 9 and 13), shown from the cloud.
 */
public class ImagePreviewSessionFactory {

    public static ImagePreviewSession create(int position, ArrayList<CloudFile> imageList) {
        return new CloudFileListSession(position, imageList, false);
    }
}
