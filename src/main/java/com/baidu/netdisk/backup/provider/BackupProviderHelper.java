/*
 * Writes the backup task rows of one account through the app's ContentResolver, at the URI
 * Tasks.buildTasksUri makes from the bduss given at construction. saveTasks inserts a run's tasks
 * in one bulkInsert. updateState, updateSize and saveSuccessTask each rewrite some columns of the
 * rows whose LOCAL_PATH equals a path, all through update. deleteByType removes rows by TYPE.
 */
package com.baidu.netdisk.backup.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.provider.BackupContract.Tasks;

import java.util.List;

/**
 * The backup tasks of an account (one row per local file of the runs).
 */
public class BackupProviderHelper {

    /**
     * The account key that every URI of this helper is built from; it stays fixed for the helper's
     * life.
     */
    private final String mBduss;

    public BackupProviderHelper(String bduss) {
        mBduss = bduss;
    }

    private ContentResolver resolver() {
        return BaseApplication.getContext().getContentResolver();
    }

    private Uri tasksUri() {
        return Tasks.buildTasksUri(mBduss);
    }

    /** Records the tasks of a run, waiting. */
    public void saveTasks(List<AbstractBackupTask> tasks) {
        // One ContentValues per task, in list order; an empty list gives a zero-length bulkInsert.
        // All rows share one CTIME, taken once before the loop.
        ContentValues[] rows = new ContentValues[tasks.size()];
        long now = System.currentTimeMillis();
        for (int i = 0; i < rows.length; i++) {
            AbstractBackupTask task = tasks.get(i);
            ContentValues values = new ContentValues();
            values.put(Tasks.LOCAL_PATH, task.getLocalFilePath());
            values.put(Tasks.REMOTE_PATH, task.getRemoteUrl());
            values.put(Tasks.TYPE, task.getType());
            // The task's TaskState value, which is WAITING (100) until something reports on the
            // task.
            values.put(Tasks.STATE, task.getCurrentState());
            values.put(Tasks.SIZE, task.getSize());
            values.put(Tasks.CTIME, now);
            rows[i] = values;
        }
        resolver().bulkInsert(tasksUri(), rows);
    }

    public void updateState(String localPath, int state, int errorCode) {
        ContentValues values = new ContentValues();
        values.put(Tasks.STATE, state);
        values.put(Tasks.ERROR_CODE, errorCode);
        // Rows are matched by LOCAL_PATH rather than by an id, so every row with that path gets
        // the new state and error code.
        update(tasksUri(), localPath, values);
    }

    public void updateSize(String localPath, long size) {
        ContentValues values = new ContentValues();
        values.put(Tasks.SIZE, size);
        update(tasksUri(), localPath, values);
    }

    /** Updates the task row of the local file. */
    public int update(Uri uri, String localPath, ContentValues values) {
        // Returns how many rows matched. The path is bound as a selection argument instead of
        // being joined into the SQL text.
        return resolver().update(uri, values, Tasks.LOCAL_PATH + "=?", new String[] {localPath});
    }

    /** Records the finished task: its row keeps the whole size as sent. */
    public void saveSuccessTask(AbstractBackupTask task) {
        // STATE and ERROR_CODE are not written here. OFFSET_SIZE and SIZE both get the size the
        // task read from the file when it was built.
        ContentValues values = new ContentValues();
        values.put(Tasks.REMOTE_PATH, task.getRemoteUrl());
        values.put(Tasks.OFFSET_SIZE, task.getSize());
        values.put(Tasks.SIZE, task.getSize());
        values.put(Tasks.CTIME, System.currentTimeMillis());
        update(tasksUri(), task.getLocalFilePath(), values);
    }

    /** Drops the tasks of a kind. */
    public int deleteByType(int type) {
        // TYPE is compared with the text of the number, so type 3 binds "3". Returns the number of
        // rows removed.
        return resolver().delete(tasksUri(), Tasks.TYPE + "=?", new String[] {String.valueOf(type)});
    }
}
