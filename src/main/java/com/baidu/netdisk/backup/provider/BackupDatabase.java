/*
 * Opens one SQLite file per account, named from the hex form of the bduss string's hash code. It
 * holds two tables: backup_tasks for the rows of current runs and backup_files for the file
 * records of every kind.
 */
package com.baidu.netdisk.backup.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One account's backup records ("backup_<account>.db").
 */
class BackupDatabase extends SQLiteOpenHelper {

    static final String TABLE_TASKS = "backup_tasks";
    static final String TABLE_FILES = "backup_files";

    /**
     * For example, a bduss whose hashCode is 255 opens backup_ff.db. A null bduss throws here,
     * because hashCode() is called on it.
     */
    BackupDatabase(Context context, String bduss) {
        super(context, "backup_" + Integer.toHexString(bduss.hashCode()) + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE(local_path) ON CONFLICT REPLACE means inserting a task for a path already present
        // removes the old row and adds a new one with a new _id. state starts at 100 unless it is
        // given.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASKS + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT NOT NULL,"
                + "remote_path TEXT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "state INTEGER NOT NULL DEFAULT 100,"
                + "error_code INTEGER NOT NULL DEFAULT 0,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "offset_size BIGINT NOT NULL DEFAULT 0,"
                + "rate BIGINT NOT NULL DEFAULT 0,"
                + "ctime BIGINT NOT NULL DEFAULT 0,"
                + "UNIQUE(local_path) ON CONFLICT REPLACE)");
        // Uniqueness is per kind and path, so the same file can have both a photo row and a video
        // row. A second insert for the same pair replaces the earlier row, with a new _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FILES + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "kind INTEGER NOT NULL,"
                + "local_path TEXT NOT NULL,"
                + "remote_path TEXT,"
                + "state INTEGER NOT NULL DEFAULT 0,"
                + "compressed INTEGER NOT NULL DEFAULT 0,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "lmtime BIGINT NOT NULL DEFAULT 0,"
                + "ctime BIGINT NOT NULL DEFAULT 0,"
                + "UNIQUE(kind, local_path) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
