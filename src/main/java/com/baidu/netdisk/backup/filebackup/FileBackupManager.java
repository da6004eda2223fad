/*
 * Scans the device's public Documents and Download folders for document files, adds each one not
 * yet in the account's upload list as a pending upload task, and starts the upload queue if at
 * least one task was added. start() hands the scan to a single background thread. The volatile
 * mRunning flag is set before the task is submitted and cleared in a finally block, so a second
 * start() returns at once while a scan is queued or running.
 */
package com.baidu.netdisk.backup.filebackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The file backup of the signed-in account: the documents in the device's Documents and Download
 * folders not yet backed up go to the account's upload list, into the file backup folder under
 * their folder's name, and the list is started. One run at a time.
 */
public class FileBackupManager {

    /** The cloud folder the documents go to. */
    static final String BACKUP_DIR = "/来自：文件备份/";

    /**
     * A single worker, so queued scans run one after another away from the caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private volatile boolean mRunning;

    private final Context mContext;

    public FileBackupManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Starts a run unless one goes on.
     */
    public synchronized void start() {
        if (mRunning) {
            return;
        }
        // Set before the task is queued, so a start() that comes while the task still waits also
        // returns early.
        mRunning = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    backup();
                } finally {
                    // Cleared in finally, so an exception in backup() still lets the next start()
                    // begin a run.
                    mRunning = false;
                }
            }
        });
    }

    private void backup() {
        AccountUtils account = AccountUtils.getInstance();
        // Without a signed-in account nothing is queued and the queue is not started.
        if (!account.isLogin()) {
            return;
        }
        String bduss = account.getBduss();
        int added = 0;
        for (String type : new String[]{Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS}) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            // listFiles() gives null when the folder is missing or cannot be listed, and such a
            // folder is skipped.
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile() || !FileType.isDocument(file.getName())) {
                    continue;
                }
                // For example, report.pdf in Download becomes /来自：文件备份/Download/report.pdf, which
                // keeps files of the same name in the two folders apart.
                String remotePath = BACKUP_DIR + dir.getName() + "/" + file.getName();
                // contains() runs first, so a file whose remote path is already listed is not
                // inserted again, whatever its state. added counts only inserts that returned a
                // row uri.
                if (!contains(bduss, remotePath) && add(bduss, file, remotePath)) {
                    added++;
                }
            }
        }
        // The queue is started only when this run added something new.
        if (added > 0) {
            new TransferTaskQueue(bduss, account.getUid()).start(mContext);
        }
    }

    /**
     * Matches on the remote path alone. A null cursor counts as absent, so the file is then added.
     */
    private boolean contains(String bduss, String remotePath) {
        Cursor cursor = mContext.getContentResolver().query(TransferContract.UploadTasks.buildUri(bduss),
                new String[]{TransferContract.Tasks._ID}, TransferContract.Tasks.REMOTE_URL + "=?",
                new String[]{remotePath}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The size is taken at scan time, and the result is whether the provider returned a uri for
     * the new row.
     */
    private boolean add(String bduss, File file, String remotePath) {
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.LOCAL_URL, file.getAbsolutePath());
        values.put(TransferContract.Tasks.REMOTE_URL, remotePath);
        values.put(TransferContract.Tasks.SIZE, file.length());
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
        return mContext.getContentResolver().insert(TransferContract.UploadTasks.buildUri(bduss), values) != null;
    }
}
