package com.baidu.netdisk.cloudfile.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * One account's cloud file database: the file table, the recycle bin, the last search's
 * results and the files that failed in move and copy tasks. The file name is keyed by the account, so accounts never see each other's rows.
 */
class CloudFileDatabase extends BaseDatabaseHelper {

    private static final int VERSION = 1;

    /** The file columns that the file table, the recycle bin and the search results share. */
    private static final String FILE_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "fid BIGINT,"
            + "state INTEGER DEFAULT 0,"
            + "isdir INTEGER NOT NULL DEFAULT 0,"
            + "file_size BIGINT DEFAULT 0,"
            + "server_ctime BIGINT DEFAULT 0,"
            + "server_mtime BIGINT DEFAULT 0,"
            + "client_ctime BIGINT DEFAULT 0,"
            + "client_mtime BIGINT DEFAULT 0,"
            + "server_path TEXT NOT NULL,"
            + "file_name TEXT,"
            + "file_md5 TEXT,"
            + "file_property INTEGER DEFAULT 0,"
            + "parent_path TEXT,"
            + "file_category INTEGER DEFAULT 6,"
            + "file_is_collection INTEGER DEFAULT 0,"
            + "is_my_shared_root_directory INTEGER DEFAULT 0,"
            + "owner_uk BIGINT DEFAULT 0,"
            + "owner_remark TEXT,"
            + "owner_uname TEXT,"
            + "group_id BIGINT DEFAULT 0,"
            + "image_status INTEGER DEFAULT 0,"
            + "thumbnail_url TEXT,"
            + "state_is_refreshing INTEGER DEFAULT 0";

    CloudFileDatabase(Context context, String bduss) {
        super(context, databaseName(bduss), null, VERSION);
    }

    static String databaseName(String bduss) {
        return Integer.toHexString(bduss == null ? 0 : bduss.hashCode()) + "_cloudfile.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A path is one file: writing it again replaces the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileContract.Files.TABLE + " (" + FILE_COLUMNS
                + ", UNIQUE(server_path) ON CONFLICT REPLACE)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloud_files_parent ON " + CloudFileContract.Files.TABLE
                + " (parent_path)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloud_files_fid ON " + CloudFileContract.Files.TABLE + " (fid)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileContract.RecycleBin.TABLE + " (" + FILE_COLUMNS
                + ", left_days INTEGER DEFAULT 0, UNIQUE(fid) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileContract.Search.TABLE + " (" + FILE_COLUMNS
                + ", UNIQUE(server_path) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CloudFileContract.FailedFiles.TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id BIGINT, from_file_path TEXT,"
                + " from_file_isdir INTEGER DEFAULT 0, failed_type INTEGER DEFAULT 1)");
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }
}
