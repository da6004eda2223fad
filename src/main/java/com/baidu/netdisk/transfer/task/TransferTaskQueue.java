/*
 * Runs the pending transfer rows of one account, read through the content resolver, on a single
 * shared daemon thread. start() marks the account as draining and queues drain(), which keeps
 * asking next() for the top pending download, then the top pending upload, and hands each row to
 * download() or upload() until both lists are empty. Those methods write the row's state, offset,
 * rate and error through update(), fail() or a final set of values, and they read state() between
 * steps so that a row deleted meanwhile is not finished. sDraining and sUploadFactories are static
 * and shared by every queue instance, and each is guarded by synchronizing on itself. An upload's
 * listener has to be registered with listen() before that task runs.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetApiParams;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.utils.HandlerUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The transfers of an account: runs its waiting download and upload tasks one after the other on
 * one background thread, the downloads first (higher priority first), and keeps each task's row
 * up to date (state, bytes done, rate) so that the lists and the open dialog show the progress.
 */
public class TransferTaskQueue {

    private static final String TAG = "TransferTaskQueue";

    private static final int BUFFER = 64 * 1024;

    /** The rows are written at most this often while a file is moving (ms). */
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * One thread serves all accounts, so the transfers of every account run one at a time in the
     * order they were queued; as a daemon it does not keep the VM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "transfer");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Accounts whose tasks the thread is working through. */
    private static final Set<String> sDraining = new HashSet<String>();

    /** Who hears of each upload's end, by the task's uri. */
    private static final Map<String, UploadProcessorFactory> sUploadFactories =
            new HashMap<String, UploadProcessorFactory>();

    /**
     * Picks the account's rows in every content uri, and goes with mUid into each request's
     * account.
     */
    private final String mBduss;

    private final String mUid;

    public TransferTaskQueue(String bduss, String uid) {
        mBduss = bduss;
        mUid = uid;
    }

    /**
     * The tasks of the lists not yet done (waiting, running or paused).
     */
    public int getTaskCount() {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        return count(resolver, TransferContract.DownloadTasks.buildProcessingUri(mBduss))
                + count(resolver, TransferContract.UploadTasks.buildProcessingUri(mBduss));
    }

    /**
     * Counts the rows of the uri by querying only the id column; a null cursor counts as 0.
     */
    private static int count(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, new String[]{TransferContract.Tasks._ID}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Works through the waiting tasks unless that is already going on.
     */
    public void start(Context context) {
        // An empty bduss queues nothing and leaves sDraining untouched.
        if (TextUtils.isEmpty(mBduss)) {
            return;
        }
        // The application context's resolver is captured so that the queued job does not hold on
        // to the caller's context.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        synchronized (sDraining) {
            // add() returns false when this account is already draining; the drain that is running
            // will reach any newly pending rows, so no second drain is queued.
            if (!sDraining.add(mBduss)) {
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                drain(resolver);
            }
        });
    }

    /**
     * Tells factory of the end of the upload task of this uri.
     */
    public static void listen(Uri uploadTaskUri, UploadProcessorFactory factory) {
        synchronized (sUploadFactories) {
            sUploadFactories.put(uploadTaskUri.toString(), factory);
        }
    }

    /**
     * Takes a task off its list; a running one stops and its partial file goes.
     */
    public void remove(ContentResolver resolver, Uri taskUri) {
        resolver.delete(taskUri, null, null);
    }

    /**
     * Puts a failed or paused task back in line.
     */
    public void restart(Context context, Uri taskUri) {
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
        values.put(TransferContract.Tasks.ERROR_CODE, 0);
        values.put(TransferContract.Tasks.RATE, 0);
        // The IN clause limits the reset to failed or paused rows; a running, pending or finished
        // row keeps its values, yet start() still runs.
        context.getContentResolver().update(taskUri, values,
                TransferContract.Tasks.STATE + " IN (?,?)", new String[]{
                        String.valueOf(TransferContract.STATE_FAILED), String.valueOf(TransferContract.STATE_PAUSE)});
        start(context);
    }

    /**
     * Runs only on EXECUTOR. Each pass looks for downloads before uploads, so a download added
     * mid-way goes ahead of every waiting upload. A row is picked only while PENDING, and
     * download() and upload() set it RUNNING before anything slow, so a running row is not picked
     * again.
     */
    private void drain(ContentResolver resolver) {
        while (true) {
            Row row = next(resolver, true);
            if (row == null) {
                row = next(resolver, false);
            }
            if (row == null) {
                // Checking again while holding the lock closes the gap with start(): a start()
                // that ran after the first empty result either found the account still in
                // sDraining, so its row is seen here, or it runs after the removal and queues a
                // fresh drain.
                synchronized (sDraining) {
                    // a task added while the last one was looked for is not left waiting
                    if (next(resolver, true) == null && next(resolver, false) == null) {
                        sDraining.remove(mBduss);
                        return;
                    }
                }
                continue;
            }
            try {
                if (row.download) {
                    download(resolver, row);
                } else {
                    upload(resolver, row);
                }
            } catch (Exception e) {
                Logger2.w(TAG, "transfer " + row.remoteUrl, e);
                fail(resolver, row, TransferContract.ERROR_NETWORK);
            }
        }
    }

    /**
     * A snapshot of one pending row's columns as next() read them; uri addresses that single task
     * for later updates.
     */
    private static final class Row {
        boolean download;
        Uri uri;
        String localUrl;
        String remoteUrl;
        long size;
        String md5;
        String transmitterType;
        int type;
    }

    /**
     * Returns the first pending row of one list, ordered by PRIORITY descending and then by _ID
     * ascending, so among equal priorities the oldest row goes first. It returns null if there is
     * none or the query fails. The column indexes read below follow the order of the projection.
     */
    private Row next(ContentResolver resolver, boolean download) {
        Uri uri = download ? TransferContract.DownloadTasks.buildUri(mBduss)
                : TransferContract.UploadTasks.buildUri(mBduss);
        Cursor cursor = resolver.query(uri, new String[]{TransferContract.Tasks._ID,
                        TransferContract.Tasks.LOCAL_URL, TransferContract.Tasks.REMOTE_URL,
                        TransferContract.Tasks.SIZE, TransferContract.Tasks.MD5,
                        TransferContract.Tasks.TRANSMITTER_TYPE, TransferContract.Tasks.TYPE},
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
            row.download = download;
            long id = cursor.getLong(0);
            row.uri = download ? TransferContract.DownloadTasks.buildTaskUri(id, mBduss)
                    : TransferContract.UploadTasks.buildTaskUri(id, mBduss);
            row.localUrl = cursor.getString(1);
            row.remoteUrl = cursor.getString(2);
            row.size = cursor.getLong(3);
            row.md5 = cursor.getString(4);
            row.transmitterType = cursor.getString(5);
            row.type = cursor.getInt(6);
            return row;
        } finally {
            cursor.close();
        }
    }

    /** The task's state now; -1 if it was taken off its list. */
    private static int state(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, new String[]{TransferContract.Tasks.STATE}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // A row deleted from its list gives an empty cursor and so -1; callers test for a
            // value below 0 to spot a removed row.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes all four progress columns at once; fail() below leaves OFFSET_SIZE as it was, so a
     * failed row still shows how far it got.
     */
    private static void update(ContentResolver resolver, Row row, int state, long offset, long rate, int error) {
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.STATE, state);
        values.put(TransferContract.Tasks.OFFSET_SIZE, offset);
        values.put(TransferContract.Tasks.RATE, rate);
        values.put(TransferContract.Tasks.ERROR_CODE, error);
        resolver.update(row.uri, values, null, null);
    }

    private static void fail(ContentResolver resolver, Row row, int error) {
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_FAILED);
        values.put(TransferContract.Tasks.RATE, 0);
        values.put(TransferContract.Tasks.ERROR_CODE, error);
        resolver.update(row.uri, values, null, null);
    }

    private HttpRequest request(String url, String method, RequestParams params) {
        HttpRequest request = new HttpRequest(NetApiParams.appendCommonParams(null, url), method);
        request.setParams(params);
        request.setAccount(mBduss, mUid);
        return request;
    }

    private void download(ContentResolver resolver, Row row) throws Exception {
        // The progress check below compares against this RUNNING state; offset and rate restart at
        // 0 because the file is fetched from its start on each run.
        update(resolver, row, TransferContract.STATE_RUNNING, 0, 0, 0);
        File target = new File(row.localUrl);
        File dir = target.getParentFile();
        // A missing parent directory that cannot be created is reported as ERROR_NO_SPACE, the
        // same code as a full disk.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            fail(resolver, row, TransferContract.ERROR_NO_SPACE);
            return;
        }
        // The free-space check is skipped when the size is unknown (0 or less); for example, a 500
        // MB file with 300 MB usable fails before any request is sent.
        if (dir != null && row.size > 0 && dir.getUsableSpace() < row.size) {
            fail(resolver, row, TransferContract.ERROR_NO_SPACE);
            return;
        }
        HttpRequest request;
        if ("2".equals(row.transmitterType)) {
            // the remote url is a link of its own
            request = request(row.remoteUrl, HttpRequest.GET, null);
        } else {
            // Otherwise the file is fetched by its cloud path through the file API with
            // method=download.
            RequestParams params = new RequestParams();
            params.add("method", "download");
            params.add("path", row.remoteUrl);
            request = request(NetworkConfig.getServerUrl() + "rest/2.0/pcs/file", HttpRequest.GET, params);
        }
        NetResponse response = NetworkClient.execute(request);
        // Any status from 400 up fails the row without reading the body.
        if (response.getStatusCode() >= 400) {
            fail(resolver, row, TransferContract.ERROR_NETWORK);
            return;
        }
        // Bytes go to a .part file next to the target, so an unfinished or rejected download never
        // takes the target's name.
        File part = new File(row.localUrl + ".part");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        long written = 0;
        long start = System.currentTimeMillis();
        long lastReport = start;
        InputStream in = response.getInputStream();
        FileOutputStream out;
        // If the part file cannot be opened, the response stream is closed here because the
        // try/finally below, which closes both streams, has not been reached yet; the exception
        // then goes to drain().
        try {
            out = new FileOutputStream(part);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                written += n;
                long now = System.currentTimeMillis();
                // Rows are written at most once per PROGRESS_INTERVAL, and at that same moment the
                // code checks whether the row is still RUNNING.
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    // A paused row, a removed one (-1) or any other state stops the copy; the
                    // finally block then closes both streams, and the row keeps whatever the other
                    // writer set.
                    if (state(resolver, row.uri) != TransferContract.STATE_RUNNING) {
                        // taken off the list or paused meanwhile
                        out.close();
                        part.delete();
                        return;
                    }
                    // The rate is the bytes written since start times 1000 over the elapsed ms:
                    // 3,000,000 bytes after 1,500 ms gives 2,000,000 bytes a second; max(1, …)
                    // keeps the divisor above zero.
                    update(resolver, row, TransferContract.STATE_RUNNING, written,
                            written * 1000 / Math.max(1, now - start), 0);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // Each check passes when there is nothing to compare against: a size of 0 or less, or an
        // empty md5. The md5 is compared case-insensitively with the lowercase hex digest of the
        // same bytes that were written.
        boolean sizeOk = row.size <= 0 || written == row.size;
        boolean md5Ok = TextUtils.isEmpty(row.md5) || row.md5.equalsIgnoreCase(hex(digest.digest()));
        if (!sizeOk || !md5Ok) {
            part.delete();
            fail(resolver, row, TransferContract.ERROR_BROKEN_FILE);
            return;
        }
        // A row deleted after the last progress check has its file dropped rather than moved into
        // place.
        if (state(resolver, row.uri) < 0) {
            part.delete();
            return;
        }
        // The rename is tried only when no target exists or the existing one was deleted; either
        // failure is reported as ERROR_NO_SPACE.
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            part.delete();
            fail(resolver, row, TransferContract.ERROR_NO_SPACE);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_FINISHED);
        values.put(TransferContract.Tasks.OFFSET_SIZE, written);
        // SIZE takes the number of bytes actually written, which also fills in a size that was
        // unknown.
        values.put(TransferContract.Tasks.SIZE, written);
        values.put(TransferContract.Tasks.RATE, 0);
        values.put(TransferContract.Tasks.ERROR_CODE, 0);
        resolver.update(row.uri, values, null, null);
    }

    private void upload(ContentResolver resolver, Row row) throws Exception {
        update(resolver, row, TransferContract.STATE_RUNNING, 0, 0, 0);
        File file = new File(row.localUrl);
        UploadProcessorFactory factory;
        synchronized (sUploadFactories) {
            // Taking the listener out of the map up front means it is told at most once per
            // registration, however this upload ends; a rerun of the same task finds none unless
            // listen() is called again.
            factory = sUploadFactories.remove(row.uri.toString());
        }
        // On each failing path the listener is called with a null remote path.
        if (!file.isFile() || !file.canRead()) {
            fail(resolver, row, TransferContract.ERROR_LOCAL_FILE);
            if (factory != null) {
                factory.onUploaded(row.localUrl, null);
            }
            return;
        }
        byte[] content;
        long start;
        NetResponse response;
        JSONObject answer;
        try {
            // The whole file is read into memory and sent Base64-encoded in a single request, so a
            // 3 MB file becomes a 4 MB parameter.
            content = BaseNetworkRequest.readContent(file);
            RequestParams params = new RequestParams();
            params.add("method", "upload");
            params.add("path", row.remoteUrl);
            // Type 0 sends ondup=fail, type 2 sends overwrite, and any other value sends newcopy.
            params.add("ondup", row.type == 0 ? "fail" : row.type == 2 ? "overwrite" : "newcopy");
            params.add("content", Base64.encodeToString(content, Base64.NO_WRAP));
            start = System.currentTimeMillis();
            response = NetworkClient.execute(
                    request(NetworkConfig.getServerUrl() + "rest/2.0/pcs/file", HttpRequest.POST, params));
            answer = new JSONObject(response.getContent());
        } catch (Exception e) {
            if (factory != null) {
                factory.onUploaded(row.localUrl, null);
            }
            throw e;
        }
        // A missing errno reads as -1 and counts as a failure, like any nonzero code.
        if (answer.optInt("errno", -1) != 0) {
            fail(resolver, row, TransferContract.ERROR_NETWORK);
            if (factory != null) {
                factory.onUploaded(row.localUrl, null);
            }
            return;
        }
        // Uses the path the server reports, falling back to the requested path.
        String remotePath = answer.optString("path", row.remoteUrl);
        // A row deleted during the request gets no finish update, no message and no listener call.
        if (state(resolver, row.uri) < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_FINISHED);
        values.put(TransferContract.Tasks.REMOTE_URL, remotePath);
        values.put(TransferContract.Tasks.SIZE, content.length);
        values.put(TransferContract.Tasks.OFFSET_SIZE, content.length);
        values.put(TransferContract.Tasks.MD5, answer.optString("md5", null));
        // The rate covers the time from just before the request until now: 2,000,000 bytes in 500
        // ms gives 4,000,000 bytes a second.
        values.put(TransferContract.Tasks.RATE,
                content.length * 1000L / Math.max(1, System.currentTimeMillis() - start));
        values.put(TransferContract.Tasks.ERROR_CODE, 0);
        resolver.update(row.uri, values, null, null);
        // the upload-finished message (110) with the server's answer: the novel shelf puts an
        // uploaded local book on the shelf as the cloud book it became
        Bundle finished = new Bundle();
        finished.putString("local_url", row.localUrl);
        finished.putString("upload_resp_data", response.getContent());
        // The message carries the server's raw answer as well as the local path.
        HandlerUtils.sendMessage(TransferContract.STATE_FINISHED, finished);
        if (factory != null) {
            factory.onUploaded(row.localUrl, remotePath);
        }
    }

    /**
     * Writes two lowercase hex digits per byte; b & 0xff maps a negative byte into 0–255, so -1
     * becomes "ff" and not a sign-extended value.
     */
    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
