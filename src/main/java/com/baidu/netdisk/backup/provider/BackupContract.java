package com.baidu.netdisk.backup.provider;

import android.net.Uri;

/**
 * The backup records of an account (BackupProvider): the tasks of the current runs, and the
 * files of each kind (photo 2, video 3, audio 5) with their backup state. Every uri names the
 * account by its bduss.
 */
public final class BackupContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.backup";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PARAM_BDUSS = "bduss";

    static final String PATH_TASKS = "tasks";
    static final String PATH_PHOTO_FILES = "photo_files";
    static final String PATH_VIDEO_FILES = "video_files";
    static final String PATH_AUDIO_FILES = "audio_files";
    static final String PATH_PHOTO_CONF = "photo_conf";
    static final String PATH_VIDEO_CONF = "video_conf";

    /** The kinds of backed-up files, as the tasks' types. */
    public static final int KIND_PHOTO = 2;
    public static final int KIND_VIDEO = 3;
    public static final int KIND_AUDIO = 5;

    /** Backup states of a file. */
    public static final int FILE_STATE_WAITING = 0;
    public static final int FILE_STATE_SUCCESS = 1;
    public static final int FILE_STATE_FAILED = 2;

    private BackupContract() {
    }

    static Uri buildUri(String path, String bduss) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path)
                .appendQueryParameter(PARAM_BDUSS, bduss == null ? "" : bduss).build();
    }

    /** Columns of a backed-up file. */
    public interface FilesColumns {
        String _ID = "_id";
        String KIND = "kind";
        String LOCAL_PATH = "local_path";
        String REMOTE_PATH = "remote_path";
        /** FILE_STATE_* */
        String STATE = "state";
        String COMPRESSED = "compressed";
        String SIZE = "size";
        /** Last modification of the local file, ms. */
        String LMTIME = "lmtime";
        /** When the state last changed, ms. */
        String CTIME = "ctime";
    }

    /** The tasks of the runs (one row per local file). */
    public static final class Tasks {
        public static final String _ID = "_id";
        public static final String LOCAL_PATH = "local_path";
        public static final String REMOTE_PATH = "remote_path";
        /** KIND_* */
        public static final String TYPE = "type";
        /** The task's TaskState value. */
        public static final String STATE = "state";
        public static final String ERROR_CODE = "error_code";
        public static final String SIZE = "size";
        public static final String OFFSET_SIZE = "offset_size";
        public static final String RATE = "rate";
        public static final String CTIME = "ctime";

        private Tasks() {
        }

        public static Uri buildTasksUri(String bduss) {
            return buildUri(PATH_TASKS, bduss);
        }
    }
}
