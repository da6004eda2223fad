/*
 * Opens a SQLite helper at schema version 1 whose database name is the caller's prefix plus a
 * fixed suffix. On first creation it builds two tables: one of local files, unique by path, and
 * one of backup statuses, unique by md5. Both statements run through an instrumentation wrapper
 * around execSQL, and no upgrade handler is supplied.
 */
package com.baidu.netdisk.wechatbackup.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

@Instrumented
class WechatBackupDatabase extends BaseDatabaseHelper {

    private static String buildDatabaseName(String dbNamePrefix) {
        // No separator is inserted, so the prefix "abc" yields "abcwechatbackup.db", and each
        // distinct prefix gets its own database file.
        return dbNamePrefix + "wechatbackup.db";
    }

    WechatBackupDatabase(Context context, String dbNamePrefix) {
        super(context, buildDatabaseName(dbNamePrefix), null, 1 /*version*/);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        String createLocalFileTable = "CREATE TABLE IF NOT EXISTS wechatlocalfile("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_name TEXT,"
                + "path TEXT,"
                + "file_category TEXT,"
                + "show_category INT,"
                + "md5 TEXT,"
                + "file_size BIGINT NOT NULL DEFAULT 0,"
                + "video_duration BIGINT,"
                + "file_mtime BIGINT NOT NULL DEFAULT 0,"
                + "show_time TEXT,"
                + "version LONG NOT NULL DEFAULT -1,"
                + " UNIQUE(path) ON CONFLICT REPLACE" + ")";
        // Because of UNIQUE(path) ON CONFLICT REPLACE, inserting a row whose path already exists
        // deletes the old row first. Each path therefore keeps one row, and the bakupstatus table
        // below does the same for md5.
        XraySqliteInstrument.execSQL(db, createLocalFileTable);
        //backupstatus表
        String createBackupstatusTable = "CREATE TABLE IF NOT EXISTS bakupstatus"
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "md5 TEXT,"
                + "status INT NOT NULL DEFAULT 0,"
                + " UNIQUE(md5) ON CONFLICT REPLACE" + ")";
        XraySqliteInstrument.execSQL(db, createBackupstatusTable);
        Logger2.i("WeChatDatabase", "创建微信备份数据库！");

    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }
}
