/*
 * Works one download list, kept under a key of its own, on a single daemon thread. start()
 * launches drain(), which takes the highest-priority waiting row for as long as the network policy
 * allows. Each row is either finished or marked failed, which is what lets the loop move on.
 * download() streams the link into a ".part" file next to the target and writes progress to the
 * store on every read. It checks the size and then renames the file into place. fail() writes the
 * error code and reports it to the status callback and the log agent.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.minosagent.IMinosAgent;
import com.baidu.netdisk.minosagent.content.Type1ContentLog;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.transmitter.Transmitter;
import com.baidu.netdisk.transfer.transmitter.TransmitterStrategy;
import com.baidu.netdisk.transfer.transmitter.TransmitterTask;
import com.baidu.netdisk.transfer.transmitter.ratecaculator.impl.UploadRateCalculator;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Downloads the waiting tasks of one task list (recommended apps' installers, advert files) from
 * their links, one after the other on a thread of its own, at the priority set. A task waits while
 * the network policy does not allow transfers; a failure is written to the log agent.
 */
public class TransferTask {

    private static final String TAG = "TransferTask";

    /**
     * Each read fills at most 64 KiB, and every read is followed by one store update.
     */
    private static final int BUFFER = 64 * 1024;

    private final Context mContext;

    private final TaskStorage mStorage;

    private final TransmitterTask mOptions;

    private final IMinosAgent mMinosAgent;

    /**
     * The priority is read only in start(), so a change applies to the next thread started, not to
     * one already running.
     */
    private int mPriority = Thread.NORM_PRIORITY;

    private Thread mThread;

    private TransferTask(Context context, TaskStorage storage, TransmitterTask options, IMinosAgent minosAgent) {
        mContext = context.getApplicationContext();
        mStorage = storage;
        mOptions = options;
        mMinosAgent = minosAgent;
    }

    /**
     * A task over the given list; a null policy, strategy, callback or rate calculator takes the
     * transmitters' defaults.
     */
    public static TransferTask create(Context context, TaskStorage storage, WifiSettingPolicy wifiSettingPolicy,
            TransmitterStrategy strategy, Transmitter.StatusCallback statusCallback,
            UploadRateCalculator rateCalculator, IMinosAgent minosAgent) {
        TransmitterTask options = new TransmitterTask.TransmitterTaskBuilder()
                .setWifiSettingPolicy(wifiSettingPolicy)
                .setStrategy(strategy)
                .setStatusCallback(statusCallback)
                .setRateCalculator(rateCalculator)
                .build();
        return new TransferTask(context, storage, options, minosAgent);
    }

    /**
     * The thread's priority (Thread.MIN_PRIORITY to Thread.MAX_PRIORITY).
     */
    public void setPriority(int priority) {
        mPriority = priority;
    }

    /**
     * Works through the waiting tasks unless that is already going on.
     */
    public synchronized void start() {
        // start() is synchronized, so two callers cannot both see a dead or missing thread and
        // launch two drains over the same list.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, TAG);
        // As a daemon thread, it does not keep the process alive.
        mThread.setDaemon(true);
        mThread.setPriority(mPriority);
        mThread.start();
    }

    private void drain() {
        // The policy is checked again before each task. When transfers become disallowed, the loop
        // ends and the remaining rows stay pending until start() is called again.
        while (mOptions.getWifiSettingPolicy().isAllowed(mContext)) {
            TaskStorage.Row row = mStorage.nextWaiting();
            if (row == null) {
                return;
            }
            try {
                download(row);
            } catch (Exception e) {
                NetDiskLog.w(TAG, "download " + row.url, e);
                fail(row, TransferContract.ERROR_NETWORK);
            }
        }
    }

    private void download(TaskStorage.Row row) throws Exception {
        Transmitter.StatusCallback callback = mOptions.getStatusCallback();
        // Marking the row running first takes it out of the pending query, and its offset and rate
        // restart at 0.
        mStorage.update(row, TransferContract.STATE_RUNNING, 0, 0, 0);
        if (callback != null) {
            callback.onStart();
        }
        File target = new File(row.localPath);
        File dir = target.getParentFile();
        // The parent directory is created only when it is missing. If mkdirs fails, the task is
        // reported as ERROR_NO_SPACE.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            fail(row, TransferContract.ERROR_NO_SPACE);
            return;
        }
        NetResponse response = NetworkClient.execute(new HttpRequest(row.url, HttpRequest.GET));
        // Any HTTP status of 400 or above fails the task before a file is opened.
        if (response.getStatusCode() >= 400) {
            fail(row, TransferContract.ERROR_NETWORK);
            return;
        }
        // Data goes to "<localPath>.part", so an existing file at localPath is replaced only after
        // the whole body has arrived.
        File part = new File(row.localPath + ".part");
        UploadRateCalculator rate = mOptions.getRateCalculator();
        long written = 0;
        InputStream in = response.getInputStream();
        FileOutputStream out;
        // If the output file cannot be opened, the response stream is closed here before
        // rethrowing, because the finally below covers only the copy loop.
        try {
            out = new FileOutputStream(part);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                long speed = rate.calculate(written);
                // The offset written is the running byte total, and the speed comes from the rate
                // calculator for that same total.
                mStorage.update(row, TransferContract.STATE_RUNNING, written, speed, 0);
                if (callback != null) {
                    callback.onUpdate(written, speed);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // The size is checked only when it is known. For example, size 1000 with 900 bytes written
        // fails as ERROR_BROKEN_FILE, while size 0 accepts any length.
        if (row.size > 0 && written != row.size) {
            part.delete();
            fail(row, TransferContract.ERROR_BROKEN_FILE);
            return;
        }
        // The rename is always tried unless an existing target cannot be deleted. If either the
        // delete or the rename fails, the part file is removed and the task fails as
        // ERROR_NO_SPACE.
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            part.delete();
            fail(row, TransferContract.ERROR_NO_SPACE);
            return;
        }
        mStorage.update(row, TransferContract.STATE_FINISHED, written, 0, 0);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void fail(TaskStorage.Row row, int error) {
        // A failed row keeps no progress, because its offset and rate are reset to 0.
        mStorage.update(row, TransferContract.STATE_FAILED, 0, 0, error);
        if (mOptions.getStatusCallback() != null) {
            mOptions.getStatusCallback().onFailed(error);
        }
        // The log agent is optional. When one is present, each failure is written with a
        // timestamp, the error code and the link.
        if (mMinosAgent != null) {
            Type1ContentLog log = new Type1ContentLog();
            log.addTimestamp("transfer");
            log.kv("error=" + error);
            mMinosAgent.writeLog(1, TAG, log, row.url);
        }
    }

    /**
     * A list of download tasks kept apart from the accounts' transfer lists: rows of the transfer
     * store under a key of its own, each with a link (remote_url) and the file to write
     * (local_url).
     */
    public abstract static class TaskStorage {

        private final ContentResolver mResolver;

        private final String mKey;

        protected TaskStorage(ContentResolver resolver, String key) {
            mResolver = resolver;
            mKey = key;
        }

        static final class Row {
            long id;
            String url;
            String localPath;
            long size;
        }

        /** The waiting task of highest priority, first added first; null when none waits. */
        Row nextWaiting() {
            // Only STATE_PENDING rows are picked, ordered by priority descending and then by id
            // ascending, so among equal priorities the earliest added comes first. The key selects
            // which store database is read.
            Cursor cursor = mResolver.query(TransferContract.DownloadTasks.buildUri(mKey),
                    new String[]{TransferContract.Tasks._ID, TransferContract.Tasks.REMOTE_URL,
                            TransferContract.Tasks.LOCAL_URL, TransferContract.Tasks.SIZE},
                    TransferContract.Tasks.STATE + "=?", new String[]{String.valueOf(TransferContract.STATE_PENDING)},
                    TransferContract.Tasks.PRIORITY + " DESC, " + TransferContract.Tasks._ID + " ASC");
            if (cursor == null) {
                return null;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                Row row = new Row();
                row.id = cursor.getLong(0);
                row.url = cursor.getString(1);
                row.localPath = cursor.getString(2);
                row.size = cursor.getLong(3);
                return row;
            } finally {
                cursor.close();
            }
        }

        void update(Row row, int state, long offset, long rate, int error) {
            ContentValues values = new ContentValues();
            values.put(TransferContract.Tasks.STATE, state);
            values.put(TransferContract.Tasks.OFFSET_SIZE, offset);
            values.put(TransferContract.Tasks.RATE, rate);
            values.put(TransferContract.Tasks.ERROR_CODE, error);
            // Each update addresses the single row by its id under the same key that nextWaiting
            // read it from.
            Uri uri = TransferContract.DownloadTasks.buildTaskUri(row.id, mKey);
            mResolver.update(uri, values, null, null);
        }
    }
}
