/*
 * Defines the names that tie plugin storage together: one content authority, plus, for each of two
 * tables, its name, a content URI and its column names. The provider builds its tables and routes
 * URIs from these constants, and the database and download classes use them to query and update
 * rows. A renamed column therefore has to match both the table creation SQL and every reader.
 */
package com.baidu.netdisk.dynamic.base.storage.db;

import android.net.Uri;

/**
 * 动态插件数据库：插件表与插件下载任务表
 */
public final class DynamicPluginContract {

    public static final String AUTHORITY = "com.baidu.netdisk.dynamic";

    /**
     * Each table's CONTENT_URI appends the table name as the single path segment after this base,
     * and that segment is what the provider matches to pick a table.
     */
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private DynamicPluginContract() {
    }

    /**
     * 插件：服务端列表中的插件及其本地下载、安装状态
     */
    public static final class Plugins {
        public static final String TABLE = "plugins";
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        /**
         * Primary key of the plugin table; a row inserted with an id that is already stored
         * replaces the old row as a whole.
         */
        public static final String ID = "plugin_id";
        public static final String TYPE = "type";
        public static final String VERSION = "version";
        public static final String TAG = "tag";
        public static final String INFO = "info";
        public static final String EXT_INFO = "ext_info";
        public static final String STATE = "state";
        public static final String LOCAL_STATE = "local_state";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String FILE_SIZE = "file_size";
        public static final String FILE_MD5 = "file_md5";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String INSTALL_PATH = "install_path";
        public static final String TEMP_FILE_PATH = "temp_file_path";
        public static final String TEMP_FILE_RES = "temp_file_res";
        /** 下载状态：104下载中，105已停止，110下载完成，106下载失败 */
        public static final String DOWNLOAD_STATUS = "download_status";
        public static final String DOWNLOAD_ERROR = "download_error";

        private Plugins() {
        }
    }

    /**
     * 插件下载任务：下载到的本地文件与进度
     */
    public static final class DownloadTasks {
        public static final String TABLE = "download_tasks";
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        /**
         * Autoincrement key whose value is the task id returned by PluginDownloadTask.insert and
         * used by the worker to find and update its row.
         */
        public static final String _ID = "_id";
        /**
         * Links a task to its plugin; both deleting a plugin and creating a new task for it remove
         * rows matching this column.
         */
        public static final String PLUGIN_ID = "plugin_id";
        public static final String LOCAL_PATH = "local_path";
        public static final String OFFSET_SIZE = "offset_size";
        public static final String SIZE = "size";

        private DownloadTasks() {
        }
    }
}
