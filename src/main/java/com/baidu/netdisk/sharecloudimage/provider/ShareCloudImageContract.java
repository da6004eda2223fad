package com.baidu.netdisk.sharecloudimage.provider;

import android.net.Uri;

/**
 * The photos of shared albums: the uris of their rows.
 */
public final class ShareCloudImageContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.sharecloudimage";

    static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PATH_CLOUD_IMAGES = "cloudimages";

    static final String PATH_FILES = "files";

    private ShareCloudImageContract() {
    }

    /**
     * The files of the shared album dirId under the owner's path or id given as second value.
     */
    public static Uri buildCloudImagesFilesUri(String dirId, String fsId) {
        return BASE_CONTENT_URI.buildUpon().appendPath(PATH_CLOUD_IMAGES).appendPath(dirId).appendPath(PATH_FILES)
                .appendPath(fsId).build();
    }
}
