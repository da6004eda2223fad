/*
 * Creates one SQLite file per bduss, holding two tables, a download list and an upload list, that
 * share a single column set. The provider opens it through its account database factory. At
 * version 1 the tables are made by onCreate.
 */
package com.baidu.netdisk.transfer.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * One account's transfer database: its download and its upload tasks.
 */
class TransferDatabase extends BaseDatabaseHelper {

    private static final int VERSION = 1;

    /**
     * Both tables are built from this one string, so a column added here appears in downloads and
     * uploads alike. A new row's state defaults to STATE_PENDING, so an insert that leaves out
     * state puts the task in the waiting list.
     */
    private static final String TASK_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "local_url TEXT,"
            + "remote_url TEXT,"
            + "size BIGINT NOT NULL DEFAULT 0,"
            + "offset_size BIGINT NOT NULL DEFAULT 0,"
            + "rate BIGINT NOT NULL DEFAULT 0,"
            + "state INTEGER NOT NULL DEFAULT " + TransferContract.STATE_PENDING + ","
            + "error_code INTEGER NOT NULL DEFAULT 0,"
            + "md5 TEXT,"
            + "priority INTEGER NOT NULL DEFAULT 0,"
            + "transmitter_type TEXT,"
            + "type INTEGER NOT NULL DEFAULT 0,"
            + "is_preview INTEGER NOT NULL DEFAULT 0,"
            + "extra_info TEXT,"
            + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
            + "is_seen INTEGER NOT NULL DEFAULT 0,"
            + "date BIGINT NOT NULL DEFAULT 0";

    TransferDatabase(Context context, String bduss) {
        // The file name comes from the bduss hash written in hex, so each bduss gets its own file.
        // A null bduss hashes as 0 and gives "0_transfer_tasks.db". A negative hash prints as
        // eight hex digits; for example, -1 gives "ffffffff_transfer_tasks.db".
        super(context, Integer.toHexString(bduss == null ? 0 : bduss.hashCode()) + "_transfer_tasks.db", null,
                VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TransferContract.DownloadTasks.TABLE + " (" + TASK_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TransferContract.UploadTasks.TABLE + " (" + TASK_COLUMNS + ")");
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }
}
