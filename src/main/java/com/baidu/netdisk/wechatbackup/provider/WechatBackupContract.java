package com.baidu.netdisk.wechatbackup.provider;

import android.net.Uri;

/**
 * The WeChat files the app found on the device and their backup state (WechatBackupProvider),
 * per account.
 */
public final class WechatBackupContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.wechatbackup";

    static final String PARAM_BDUSS = "bduss";

    static final String PATH_FILES = "files";
    static final String PATH_STATUS = "status";

    /** file_category values. */
    public static final int CATEGORY_VIDEO = 1;
    public static final int CATEGORY_FILE = 2;
    public static final int CATEGORY_IMAGE = 3;
    public static final int CATEGORY_OTHER = 4;

    /** Backup states (status column): found, being backed up, failed, backed up. */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_BACKING_UP = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SUCCESS = 3;

    private WechatBackupContract() {
    }

    /** The files with their state, in the column order of Query.PROJECTION. */
    public interface Query {
        String[] PROJECTION = {"_id", "file_name", "path", "file_category", "show_category", "md5", "file_size",
                "video_duration", "file_mtime", "show_time", "status"};
    }

    public static final class WechatBackupUriBuilder {

        /** Everything of the provider (what the observers watch). */
        public static final Uri uri = Uri.parse("content://" + CONTENT_AUTHORITY);

        private WechatBackupUriBuilder() {
        }

        /** The account's files with their backup state. */
        public static Uri buildUri(String bduss) {
            return uri.buildUpon().appendPath(PATH_FILES).appendQueryParameter(PARAM_BDUSS, bduss == null ? "" : bduss)
                    .build();
        }

        /** The account's backup states, by md5. */
        public static Uri buildStatusUri(String bduss) {
            return uri.buildUpon().appendPath(PATH_STATUS).appendQueryParameter(PARAM_BDUSS, bduss == null ? "" : bduss)
                    .build();
        }
    }
}
