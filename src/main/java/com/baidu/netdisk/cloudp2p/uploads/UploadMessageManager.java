/*
 * Uploads the local files of a message one at a time on a single background thread, reading its
 * pending upload rows from the content provider and reporting each file's result through
 * CloudP2PProviderHelper. startUpload queues one job per message. uploadMessage copies out the
 * rows whose state is below 110, then for each file sends its bytes, calls the create endpoint
 * with the file's MD5, and either finishes the row or marks it failed. Cancelling works between
 * files: deleteUploadMessages deletes the rows and adds the ids to a shared set that the job
 * checks before each file, and startUpload clears an id again. mActive counts both queued and
 * running jobs.
 */
package com.baidu.netdisk.cloudp2p.uploads;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.transfer.base.Processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads the local files of messages to the account's cloud drive, one file at a time, from the
 * upload rows the send job wrote (state 100 waiting, 106 failed, 110 done). When every file of a
 * message is up, CloudP2PProviderHelper.finishUpload sends the message with the cloud files.
 */
public class UploadMessageManager {

    private static final String TAG = "UploadMessageManager";


    /**
     * The state written for a file whose upload threw or gave no reply; it is below 110, so the
     * next startUpload picks the file up again and getTaskCount counts it.
     */
    private static final int STATE_FAILED = 106;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UploadMessageManager sInstance;

    /**
     * A single worker thread, so messages upload in the order startUpload queued them and no two
     * files upload at once.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /** messages whose uploads were cancelled */
    private final Set<Long> mCancelled = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Incremented when a job is queued rather than when it starts, so waiting jobs count too; the
     * finally block in the job keeps it balanced even if the upload throws.
     */
    private final AtomicInteger mActive = new AtomicInteger();

    public static UploadMessageManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadMessageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Uploads the files waiting for the message msgId of the conversation uk.
     *
     * @param type 0 a one-to-one conversation, 1 a group
     */
    public void startUpload(List<?> files, boolean isOriginPhoto, final int type, final long msgId, final long uk,
            Processor.OnAddTaskListener listener) {
        // The listener is told before the account check, so it hears of the task even when the
        // method returns without queuing anything.
        if (listener != null) {
            listener.onAddTask();
        }
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        // Without a signed-in session nothing is queued and mActive stays unchanged.
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        // Clearing the id before queuing lets a message cancelled earlier upload again; only a
        // cancel made after this point stops the new job.
        mCancelled.remove(msgId);
        mActive.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadMessage(bduss, uid, type, msgId, uk);
                } finally {
                    mActive.decrementAndGet();
                }
            }
        });
    }

    private void uploadMessage(String bduss, String uid, int type, long msgId, long uk) {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(bduss);
        Uri uri = CloudP2PContract.FollowsUriBuilder.buildUploadUri(bduss);
        List<long[]> rows = new ArrayList<long[]>();
        List<String[]> paths = new ArrayList<String[]>();
        // Reads only this message's rows for this conversation and type that are not yet done
        // (state below 110), in _id order, so a retry skips files that already finished.
        Cursor cursor = resolver.query(uri, new String[] {"_id", "fsid", "local_url", "remote_url"},
                "msg_id=? AND msg_type=? AND group_id_conversation_uk=? AND state<?",
                new String[] {String.valueOf(msgId), String.valueOf(type), String.valueOf(uk), "110"}, "_id");
        // A null cursor ends the job without touching any row.
        if (cursor == null) {
            return;
        }
        // The rows are copied out and the cursor closed before any network work, so the slow
        // uploads do not keep the cursor open.
        try {
            while (cursor.moveToNext()) {
                rows.add(new long[] {cursor.getLong(0), cursor.getLong(1)});
                paths.add(new String[] {cursor.getString(2), cursor.getString(3)});
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < rows.size(); i++) {
            // Checked before each file, so a cancel takes effect between files; a file already in
            // flight still completes.
            if (mCancelled.contains(msgId)) {
                return;
            }
            long followId = rows.get(i)[0];
            long localFsid = rows.get(i)[1];
            File file = new File(paths.get(i)[0]);
            CreateFileRes res = null;
            try {
                // A missing or non-regular local file gets no request and leaves res null, so it
                // is marked failed just like a network error.
                if (file.isFile()) {
                    res = createCloudFile(bduss, uid, paths.get(i)[1], file);
                }
            } catch (Exception e) {
                // Any exception from the upload, the hashing or the create call counts as a
                // failure of this file only; the loop goes on to the next file.
                Logger2.w(TAG, "upload " + file + " failed", e);
            }
            if (res == null) {
                // The failure is recorded for this file and the loop continues, so one bad file
                // does not stop the rest of the message.
                helper.updateUploadState(resolver, STATE_FAILED, followId, uk, msgId, type, 0, 0);
                helper.reportFailedUploadStatistics(resolver, msgId, type, uk);
                continue;
            }
            helper.finishUpload(resolver, followId, localFsid, msgId, type, uk, res);
        }
    }

    /**
     * Uploads the bytes of the local file, then makes its cloud file at remotePath (a new name when
     * the path is taken).
     */
    private CreateFileRes createCloudFile(String bduss, String uid, String remotePath, File file) throws Exception {
        // The bytes go up before the create request, which names the file only by path, size and a
        // one-block MD5 list.
        new CreateRequest(bduss, uid).uploadContent(remotePath, file);
        RequestParams params = new RequestParams();
        params.add("path", remotePath);
        params.add("size", String.valueOf(file.length()));
        params.add("isdir", "0");
        params.add("rtype", "1");
        // The file is sent as a single block: a one-element JSON array holding its whole-file hex
        // MD5, such as ["<32 hex digits>"].
        params.add("block_list", "[\"" + md5(file) + "\"]");
        // A second CreateRequest with the same session and uid; build only exposes the inherited
        // buildPostRequest.
        HttpRequest request = new CreateRequest(bduss, uid).build(NetworkConfig.getBaseUrl() + "create", params);
        // The parser fills the fresh CreateFileRes from the reply; whatever NetworkClient returns
        // becomes the result, and uploadMessage treats null as a failure.
        return new NetworkClient<CreateFileRes>().execute(request, new SingleResponseParser<CreateFileRes>(
                new CreateFileRes()));
    }

    /**
     * A thin subclass that gives this class access to buildPostRequest, using the session and uid
     * it was made with.
     */
    private static final class CreateRequest extends BaseNetworkRequest {
        CreateRequest(String bduss, String uid) {
            super(bduss, uid);
        }

        HttpRequest build(String url, RequestParams params) {
            return buildPostRequest(url, params);
        }
    }

    /**
     * Streams the file through MD5 in 8 KB reads so a large file is never held in memory, and
     * returns 32 lowercase hex digits, two per digest byte (the byte 0x0a becomes "0a").
     */
    private static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                // Closed in finally so that a read error does not leak the stream.
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is wrapped so callers only have to handle IOException.
            throw new IOException(e);
        }
    }

    /**
     * Stops the uploads of these messages and forgets them.
     */
    public void cancelUploads(Collection<Long> msgIds) {
        // Behaves exactly like deleteUploadMessages: the rows are removed and the ids marked
        // cancelled.
        deleteUploadMessages(msgIds);
    }

    /**
     * Drops the upload rows of these messages; a running upload of them stops after its file.
     */
    public void deleteUploadMessages(Collection<Long> msgIds) {
        // Null or empty input returns before anything is marked or deleted, which also avoids an
        // empty IN () clause.
        if (msgIds == null || msgIds.isEmpty()) {
            return;
        }
        // The ids are marked before the delete, so a running job stops at its next file even while
        // the delete is still pending.
        mCancelled.addAll(msgIds);
        String bduss = AccountUtils.getInstance().getBduss();
        // One placeholder per id keeps the ids as bound arguments; three ids give msg_id IN
        // (?,?,?).
        String[] ids = new String[msgIds.size()];
        String[] marks = new String[msgIds.size()];
        int i = 0;
        for (Long msgId : msgIds) {
            ids[i] = String.valueOf(msgId);
            marks[i++] = "?";
        }
        BaseApplication.getContext().getContentResolver().delete(
                CloudP2PContract.FollowsUriBuilder.buildUploadUri(bduss),
                "msg_id IN (" + TextUtils.join(",", marks) + ")", ids);
    }

    /**
     * The files still waiting or failed, of the signed-in account.
     */
    public int getTaskCount() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return 0;
        }
        // Counts rows below state 110 across every message and conversation of the account, not
        // per message; a three-file message with one file done adds 2.
        Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                CloudP2PContract.FollowsUriBuilder.buildUploadUri(bduss), new String[] {"_id"}, "state<?",
                new String[] {"110"}, null);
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
     * The messages being uploaded now.
     */
    public int getActiveTaskCount() {
        // Includes queued jobs as well as the running one, because the count rises in startUpload.
        return mActive.get();
    }

}
