package com.baidu.netdisk.recent.storage.db;

import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * The local copy of the recently used records: one row per record (a group of the home list) and
 * one row per file of a record. File rows use the column names of the cloud file table, so the
 * file list cursors read them as they read cloud files.
 */
public final class RecentContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.recent";

    static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PATH_RECORDS = "records";
    static final String PATH_FILES = "files";
    static final String PATH_AUDIO = "audio";
    static final String PATH_VIDEO = "video";
    static final String PATH_IMAGE = "image";

    private RecentContract() {
    }

    /**
     * The records table: one row per recently used record.
     */
    public interface Records {
        String TABLE = "recent_records";
        String _ID = "_id";
        String RECORD_ID = "record_id";
        String GROUP_ID = "group_id";
        String GROUP_KEY = "group_key";
        String TYPE = "type";
        String TITLE = "title";
        String COUNT = "count";
        String ACTION_TYPE = "action_type";
        String EXTRA_INFO = "extra_info";
        String OP_TIME = "op_time";
        /** 1 once the server deleted the record; such rows are not listed. */
        String DELETED = "deleted";
    }

    /**
     * The files table: the files of the records.
     */
    public interface Files {
        String TABLE = "recent_files";
        String RECORD_ID = "record_id";
        String GROUP_ID = "group_id";
        String OP_TIME = "op_time";
        String DELETED = "deleted";
    }

    /**
     * The records, newest first. A source other than 0 keeps the records of that action type.
     */
    public static final class RecentUris {
        /** When the user used the record, in seconds. */
        public static final String COLUMN_TIME = Records.OP_TIME;

        /**
         * The file rows a recent list shows, newest first: the lists of the video pages (the video
         * home's strip, source 9, and its recently watched page, 20) show the recent videos.
         */
        public static Uri getUri(int source) {
            return RecentUris2.getVideoUri();
        }

        public static Uri buildUri(int source) {
            Uri uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_RECORDS).build();
            return source == 0 ? uri : uri.buildUpon().appendPath(String.valueOf(source)).build();
        }
    }

    /**
     * The files of the records: all of them, or those of one kind.
     */
    public static final class RecentUris2 {
        public static final String RECORD_ID = Files.RECORD_ID;
        /** The file id column, as in the cloud file table. */
        public static final String FSID = "fid";
        public static final String groupIdColumn = Files.GROUP_ID;

        public static Uri getFileUri() {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_FILES).build();
        }

        public static Uri getAudioUri() {
            return getFileUri().buildUpon().appendPath(PATH_AUDIO).build();
        }

        public static Uri getVideoUri() {
            return getFileUri().buildUpon().appendPath(PATH_VIDEO).build();
        }

        public static Uri getImageUri() {
            return getFileUri().buildUpon().appendPath(PATH_IMAGE).build();
        }
    }

    /**
     * The file columns of a recent file row, in the order of the cloud file list projection.
     */
    public interface QueryFsid {
        String[] PROJECTION = CloudFileContract.Query.PROJECTION;
    }
}
