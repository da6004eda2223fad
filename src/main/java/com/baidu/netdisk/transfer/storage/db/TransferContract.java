package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The transfer lists of an account: its download tasks and its upload tasks, each with the state
 * the transfer list screens and the open dialog show. Every uri names its account by bduss.
 */
public final class TransferContract {

    private TransferContract() {
    }

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.transfer";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PARAM_BDUSS = "bduss";

    static final String PATH_DOWNLOAD = "download";
    static final String PATH_UPLOAD = "upload";
    static final String PATH_PREVIEW = "preview";
    static final String PATH_PROCESSING = "processing";
    static final String PATH_FINISHED = "finished";
    static final String PATH_FAILED = "failed";
    static final String PARAM_NEWEST_FIRST = "newest_first";

    /** Running now. */
    public static final int STATE_RUNNING = 100;
    /** Waiting for its turn. */
    public static final int STATE_PENDING = 104;
    /** Stopped by the user. */
    public static final int STATE_PAUSE = 105;
    /** Ended with an error (error_code says which). */
    public static final int STATE_FAILED = 106;
    /** Done. */
    public static final int STATE_FINISHED = 110;

    /** error_code: the local storage has no room for the file. */
    public static final int ERROR_NO_SPACE = 3;
    /** error_code: the server refused or the connection failed. */
    public static final int ERROR_NETWORK = 1;
    /** error_code: what arrived is not the file (size or md5 differ). */
    public static final int ERROR_BROKEN_FILE = 2;
    /** error_code: the local file to upload can't be read. */
    public static final int ERROR_LOCAL_FILE = 4;

    /**
     * The columns of both task tables.
     */
    public interface Tasks extends BaseColumns {
        /** The file on the device. */
        String LOCAL_URL = "local_url";
        /** The file on the server (a path, or a link for transmitter type "2"). */
        String REMOTE_URL = "remote_url";
        String SIZE = "size";
        /** Bytes transferred so far. */
        String OFFSET_SIZE = "offset_size";
        /** Bytes per second of the running transfer. */
        String RATE = "rate";
        String STATE = "state";
        String ERROR_CODE = "error_code";
        String MD5 = "md5";
        /** Higher runs first. */
        String PRIORITY = "priority";
        /** "1": remote_url is a path on the drive; "2": a link. */
        String TRANSMITTER_TYPE = "transmitter_type";
        /** Download of the original file or the smooth one (TransferCaller's type values). */
        String TYPE = "type";
        /** A temporary copy made to open the file (the open dialog), not shown in the lists. */
        String IS_PREVIEW = "is_preview";
        /** What the list tells of the task (a count of subtitles ...), and its number. */
        String EXTRA_INFO = "extra_info";
        String EXTRA_INFO_NUM = "extra_info_num";
        /** The finished task has been seen in the transfer list. */
        String IS_SEEN = "is_seen";
        /** When it was added, in milliseconds. */
        String DATE = "date";
    }

    /**
     * The download list.
     */
    public static final class DownloadTasks implements Tasks {

        static final String TABLE = "download_tasks";

        private DownloadTasks() {
        }

        public static Uri buildUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOWNLOAD)
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        public static Uri buildTaskUri(long id, String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOWNLOAD).appendPath(String.valueOf(id))
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        public static Uri buildProcessingUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOWNLOAD).appendPath(PATH_PROCESSING)
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        public static Uri buildFinishedUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOWNLOAD).appendPath(PATH_FINISHED)
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }
    }

    /**
     * The upload list.
     */
    public static final class UploadTasks implements Tasks {

        static final String TABLE = "upload_tasks";

        private UploadTasks() {
        }

        public static Uri buildUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_UPLOAD)
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        public static Uri buildTaskUri(long id, String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_UPLOAD).appendPath(String.valueOf(id))
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        /** Uploads waiting, running or paused. */
        public static Uri buildProcessingUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_UPLOAD).appendPath(PATH_PROCESSING)
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        public static Uri buildFailedUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_UPLOAD).appendPath(PATH_FAILED)
                    .appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        /** Finished uploads; newestFirst sorts the latest first. */
        public static Uri buildFinishedUri(String bduss, boolean newestFirst) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_UPLOAD).appendPath(PATH_FINISHED)
                    .appendQueryParameter(PARAM_BDUSS, bduss)
                    .appendQueryParameter(PARAM_NEWEST_FIRST, String.valueOf(newestFirst)).build();
        }

        public interface ProcessingQuery {
            String[] PROJECTION = {_ID, LOCAL_URL, REMOTE_URL, SIZE, OFFSET_SIZE, RATE, STATE};
        }

        public interface FailedQuery {
            String[] PROJECTION = {_ID, LOCAL_URL, REMOTE_URL, SIZE, STATE, ERROR_CODE};
        }

        public interface FinishedQuery {
            String[] PROJECTION = {_ID, LOCAL_URL, REMOTE_URL, SIZE, STATE, DATE};
        }
    }
}
