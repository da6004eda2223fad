/*
 * Data access for the pc_transmission table. add inserts a waiting row per file, updateState moves
 * a row to running, finished or failed, query lists rows not marked deleted, and clear marks every
 * row deleted without removing any. All instances share one static P2PShareDatabaseHelper, built
 * from the application context by the first constructor call.
 */
package com.baidu.netdisk.p2pshare.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.p2pshare.model.P2PShareFile;

import java.io.File;

/**
 * 与电脑之间的传输记录，存于p2pshare.db的pc_transmission表
 */
public class P2PShareTransmissions {

    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVE = 1;

    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    private static final String TABLE = "pc_transmission";

    /**
     * Created lazily under the class lock so concurrent constructors end up sharing one helper. It
     * is built from the application context, so the helper does not hold a reference to the
     * Context passed in.
     */
    private static P2PShareDatabaseHelper sHelper;

    private final P2PShareDatabaseHelper mHelper;

    public P2PShareTransmissions(Context context) {
        synchronized (P2PShareTransmissions.class) {
            if (sHelper == null) {
                sHelper = new P2PShareDatabaseHelper(context.getApplicationContext());
            }
            mHelper = sHelper;
        }
    }

    /**
     * 记录一个要发送或已开始接收的文件，返回记录id
     */
    public long add(String sessionId, String deviceId, String username, File localFile, String remotePath,
                    int transferType) {
        ContentValues values = new ContentValues();
        // The username column is NOT NULL, so a null name is stored as an empty string.
        values.put("username", username == null ? "" : username);
        values.put("session_id", sessionId);
        values.put("uid", deviceId);
        values.put("local_path", localFile.getAbsolutePath());
        values.put("remote_path", remotePath);
        values.put("filename", localFile.getName());
        // Size and mtime are read from disk at insert time; for a missing file, length() and
        // lastModified() both return 0.
        values.put("size", localFile.length());
        values.put("file_mtime", localFile.lastModified());
        values.put("is_dir", 0);
        values.put("transfer_type", transferType);
        values.put("transfer_state", STATE_WAITING);
        values.put("add_time", System.currentTimeMillis());
        values.put("file_category", P2PShareFile.categoryOf(localFile.getName()));
        values.put("parent_path", localFile.getParent());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and the caller receives
        // that as the id.
        return db.insert(TABLE, null, values);
    }

    public void updateState(long id, int state, long finishSize) {
        ContentValues values = new ContentValues();
        values.put("transfer_state", state);
        values.put("finish_size", finishSize);
        // finish_time is written only for STATE_FINISHED; other states leave any earlier value in
        // place.
        if (state == STATE_FINISHED) {
            values.put("finish_time", System.currentTimeMillis());
        }
        // finishSize overwrites the column on each call, and the id is passed as a bound argument.
        mHelper.getWritableDatabase().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 未删除的记录，最新的在前
     */
    public Cursor query() {
        // Rows with equal add_time fall back to _id, so rows added in the same millisecond appear
        // newest first. The caller must close the returned cursor.
        return mHelper.getReadableDatabase().query(TABLE, null, "is_delete=0", null, null, null,
                "add_time DESC, _id DESC");
    }

    /**
     * 清空列表：只做删除标记
     */
    public void clear() {
        ContentValues values = new ContentValues();
        values.put("is_delete", 1);
        // A null where-clause affects every row in every session; the rows stay in the table with
        // is_delete set to 1.
        mHelper.getWritableDatabase().update(TABLE, values, null, null);
    }
}
