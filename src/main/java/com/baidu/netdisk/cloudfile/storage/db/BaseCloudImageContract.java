package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;

/**
 * The photos and videos of the account's cloud album (served by
 * com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider): the base uris the file lists use.
 * Every uri names the account by its bduss.
 */
public class BaseCloudImageContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.cloudimage";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PARAM_BDUSS = "bduss";

    protected static Uri build(String bduss, String... path) {
        Uri.Builder builder = BASE_CONTENT_URI.buildUpon();
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.appendQueryParameter(PARAM_BDUSS, bduss == null ? "" : bduss).build();
    }

    public static class CloudImageUris {

        /** Every photo and video of the account. */
        public static Uri buildUri(String bduss) {
            return build(bduss, "images");
        }

        /** The photos and videos (the file lists' picture category). */
        public static Uri getFileUri(String bduss) {
            return build(bduss, "images");
        }

        /** The videos. */
        public static Uri getVideoUri(String bduss) {
            return build(bduss, "images", "video");
        }
    }
}
