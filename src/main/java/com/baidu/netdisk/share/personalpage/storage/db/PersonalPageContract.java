/*
 * Gives the column list and the content URI layout for the files attached to one feed.
 */
package com.baidu.netdisk.share.personalpage.storage.db;

import android.net.Uri;

/**
 * Addresses of the personal page rows: the files of one feed, by account and file category.
 */
public class PersonalPageContract {

    private static final Uri BASE_URI = Uri.parse("content://com.baidu.netdisk.personalpage");

    public static class FeedFilelistQuery {
        public static final String[] PROJECTION = {"_id", "fs_id", "server_path", "file_name", "file_size",
                "file_category", "thumbnail_url"};
    }

    public static class FeedImageUriBuilder {

        /**
         * Builds BASE_URI/feeds/<feedId>/files with category and bduss as query parameters. For
         * example, feedId f1 and category 3 give .../feeds/f1/files?category=3&bduss=<bduss>.
         * appendPath encodes its argument, so a slash inside feedId stays within one segment.
         */
        public static Uri buildUri(String bduss, String feedId, int category) {
            return BASE_URI.buildUpon().appendPath("feeds").appendPath(feedId).appendPath("files")
                    .appendQueryParameter("category", String.valueOf(category))
                    .appendQueryParameter("bduss", bduss).build();
        }
    }
}
