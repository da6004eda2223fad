/*
 * Stores one account's offline download tasks, and the files saved from them, in two tables of a
 * per-account SQLite file. getTaskIds reads the tasks of one status, oldest first. updateProgress
 * applies polled progress only to rows still downloading and returns the ones it moved to
 * finished. saveFileMetas records metadata for the paths the caller asks about. Each method opens
 * and closes its own database without a transaction.
 */
package com.baidu.netdisk.share.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;
import com.baidu.netdisk.share.io.model.OfflineResourceEnum;
import com.baidu.netdisk.share.io.model.RestTaskProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个账号的离线下载任务及转存完成的文件，存于offline_task_<bduss>.db
 */
public class OfflineTaskDb {

    private static final String TABLE_TASKS = "offline_tasks";

    private static final String TABLE_SAVED_FILES = "offline_saved_files";

    /**
     * Goes into the file name, so each account's tasks sit in a file of their own.
     */
    private final String mBduss;

    public OfflineTaskDb(String bduss) {
        mBduss = bduss;
    }

    private SQLiteDatabase open(Context context) {
        return new Helper(context.getApplicationContext(), "offline_task_" + mBduss + ".db").getWritableDatabase();
    }

    /**
     * 某一状态的任务id
     */
    public ArrayList<String> getTaskIds(Context context, OfflineResourceEnum status) {
        // Filters on the numeric status code and orders by add_time, oldest first. A status with
        // no stored tasks gives an empty list.
        ArrayList<String> ids = new ArrayList<String>();
        SQLiteDatabase db = open(context);
        try {
            Cursor cursor = db.query(TABLE_TASKS, new String[]{"task_id"}, "status=?",
                    new String[]{String.valueOf(status.getStatus())}, null, null, "add_time");
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            } finally {
                // The cursor is closed in the inner finally, before the database is closed in the
                // outer one.
                cursor.close();
            }
        } finally {
            db.close();
        }
        return ids;
    }

    /**
     * 按查询到的进度更新任务，返回由下载中变为完成的任务
     */
    public ArrayList<RestTaskProgress> updateProgress(Context context, List<RestTaskProgress> tasks) {
        // Each update requires the stored status to be downloading, so a task in any other stored
        // state, or never stored, changes no row and is not returned. Example: a task stored as
        // downloading and polled as finished updates one row and is returned; polling it again
        // matches nothing.
        ArrayList<RestTaskProgress> finished = new ArrayList<RestTaskProgress>();
        SQLiteDatabase db = open(context);
        try {
            for (RestTaskProgress task : tasks) {
                ContentValues values = new ContentValues();
                values.put("status", task.status);
                values.put("file_size", task.fileSize);
                values.put("finished_size", task.finishedSize);
                // Sizes are written even when the polled status is still downloading, which is how
                // progress advances between polls.
                int changed = db.update(TABLE_TASKS, values, "task_id=? AND status=?",
                        new String[]{task.taskId, String.valueOf(OfflineResourceEnum.DOWNLOADING.getStatus())});
                // Checking changed > 0, not just the polled status, keeps a repeat poll from
                // reporting the same task twice.
                if (changed > 0 && task.status == OfflineResourceEnum.FINISHED.getStatus()) {
                    finished.add(task);
                }
            }
        } finally {
            db.close();
        }
        return finished;
    }

    /**
     * 记录转存完成的文件的信息
     */
    public void saveFileMetas(Context context, GetMetaResponse response, List<String> paths) {
        // With no response or no info list there is nothing to store, and the database is not
        // opened.
        if (response == null || response.info == null) {
            return;
        }
        SQLiteDatabase db = open(context);
        try {
            for (CloudFile meta : response.info) {
                // Only metas whose path appears in paths are kept, so paths must not be null.
                if (meta.path == null || !paths.contains(meta.path)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("server_path", meta.path);
                values.put("fs_id", meta.id);
                values.put("size", meta.size);
                // save_time is the local wall-clock time in milliseconds at the moment of writing.
                values.put("save_time", System.currentTimeMillis());
                // server_path is the primary key, so saving the same path again replaces the
                // earlier row.
                db.insertWithOnConflict(TABLE_SAVED_FILES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            db.close();
        }
    }

    private static class Helper extends BaseDatabaseHelper {

        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        protected IUpgradable getUpgradable() {
            return null;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASKS + "(task_id TEXT PRIMARY KEY, task_name TEXT,"
                    + " save_path TEXT, status INTEGER NOT NULL, file_size INTEGER DEFAULT 0,"
                    + " finished_size INTEGER DEFAULT 0, add_time INTEGER DEFAULT 0)");
            // Saved files are keyed by server path, which the replace in saveFileMetas relies on.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SAVED_FILES + "(server_path TEXT PRIMARY KEY,"
                    + " fs_id INTEGER, size INTEGER DEFAULT 0, save_time INTEGER DEFAULT 0)");
        }
    }
}
