/*
 * Sends local files to the connected peer over one TCP connection, on a single background thread,
 * so sendFiles calls run one after another. doSend expands folders, applies the 500-file limit,
 * inserts a waiting record per file and reports that the files were listed. transfer then streams
 * each file and updates its record, after which the final result goes to the handler and a local
 * broadcast announces completion. After destroy, sendFiles only logs.
 */
package com.baidu.netdisk.p2pshare.transmit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.p2pshare.NearFieldManager2;
import com.baidu.netdisk.p2pshare.P2PShareDeviceGroup;
import com.baidu.netdisk.p2pshare.P2PShareManager2;
import com.baidu.netdisk.p2pshare.P2PShareSession;
import com.baidu.netdisk.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisk.p2pshare.provider.P2PShareTransmissions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 把文件发给连接中的设备。
 * 结果经handler送回：what 0 为加入传输列表（arg1 1，含空文件夹时 -2）；
 * what 1 为发送结束（arg1 1 成功，0 失败，-1 只有空文件夹，-2 成功但跳过了空文件夹，-3 超过数量上限）。
 */
public class TransmitHelper {

    private static final String TAG = "TransmitHelper";

    /**
     * 一次最多发送的文件数
     */
    static final int MAX_FILES = 500;

    /**
     * Local broadcast sent after every batch that reaches the transfer step, whether it succeeds
     * or fails.
     */
    static final String ACTION_ALL_TASK_FINISH = "com.baidu.netdisk.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH";

    /**
     * The single thread makes batches run one after another. Once destroy shuts it down, execute
     * throws RejectedExecutionException.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void sendFiles(final P2PShareDeviceGroup group, final List<TransmitFile> files, final Handler handler) {
        // The session is captured on the caller's thread, so the records carry the session that
        // was open at call time even if it changes before the job runs.
        final P2PShareSession session = P2PShareManager2.getInstance().getCurrentSession();
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    doSend(BaseApplication.getContext(), session, group, files, handler);
                }
            });
        } catch (RejectedExecutionException e) {
            Logger2.d(TAG, "helper destroyed");
        }
    }

    void doSend(Context context, P2PShareSession session, P2PShareDeviceGroup group, List<TransmitFile> files,
                Handler handler) {
        List<File> toSend = new ArrayList<File>();
        boolean hasEmptyFolder = false;
        for (TransmitFile transmitFile : files) {
            // Paths that are neither a file nor a directory, such as missing ones, are skipped
            // silently.
            File file = new File(transmitFile.localPath);
            if (file.isDirectory()) {
                // A folder with no files anywhere below it sets hasEmptyFolder, but the other
                // entries are still sent.
                if (!collect(file, toSend)) {
                    hasEmptyFolder = true;
                }
            } else if (file.isFile()) {
                toSend.add(file);
            }
        }
        // The limit is checked after folders are expanded, so a single folder holding 501 files
        // fails with -3 before any record is written.
        if (toSend.size() > MAX_FILES) {
            send(handler, 1, -3);
            return;
        }
        if (toSend.isEmpty()) {
            // Nothing to send: -1 if empty folders were given, 0 otherwise, for example when every
            // path is missing.
            send(handler, 1, hasEmptyFolder ? -1 : 0);
            return;
        }

        P2PShareTransmissions records = new P2PShareTransmissions(context);
        // Without a session, the records get a null session_id.
        String sessionId = session == null ? null : session.getSessionId();
        String username = AccountUtils.getInstance().getUserName();
        long[] ids = new long[toSend.size()];
        for (int i = 0; i < toSend.size(); i++) {
            // The remote path is just the file name, so same-named files from different folders
            // share a remote path.
            ids[i] = records.add(sessionId, group.mDeviceId, username, toSend.get(i),
                    toSend.get(i).getName(), P2PShareTransmissions.TYPE_SEND);
        }
        // Sent once every record exists and before any bytes go out.
        send(handler, 0, hasEmptyFolder ? -2 : 1);

        // Blocks this worker thread until the whole batch has finished or failed.
        boolean ok = transfer(group, toSend, ids, records);
        send(handler, 1, ok ? (hasEmptyFolder ? -2 : 1) : 0);
        // The early returns above skip this broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ALL_TASK_FINISH));
    }

    /**
     * 收集文件夹下的文件；文件夹里一个文件都没有时返回false
     */
    private static boolean collect(File dir, List<File> out) {
        // listFiles returns null for a directory it cannot read, and that directory counts as
        // empty.
        File[] children = dir.listFiles();
        boolean any = false;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Because |= does not short-circuit, every subfolder is walked. Example: a
                    // folder with an empty subfolder b and a file c.txt returns true and adds only
                    // c.txt.
                    any |= collect(child, out);
                } else {
                    out.add(child);
                    any = true;
                }
            }
        }
        return any;
    }

    /**
     * 一条连接依次发送：每个文件先发一行JSON文件头（name、size、dev_id），再发文件内容
     */
    private boolean transfer(P2PShareDeviceGroup group, List<File> files, long[] ids, P2PShareTransmissions records) {
        Socket socket = new Socket();
        // index is declared outside the try so the failure loop below starts at the file that was
        // in progress.
        int index = 0;
        try {
            // Fails with an IOException if the connection is not made within 5000 ms.
            socket.connect(new InetSocketAddress(group.mIp, group.mPort), 5000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            byte[] buffer = new byte[8192];
            for (; index < files.size(); index++) {
                File file = files.get(index);
                // The record is marked running before its header is written.
                records.updateState(ids[index], P2PShareTransmissions.STATE_RUNNING, 0);
                JSONObject header = new JSONObject();
                header.put(P2PShareCommand.KEY_FILE_NAME, file.getName());
                // The size is read once and serves both as the announced length and as the byte
                // budget, so a file that grows during the send is cut off at that size.
                long size = file.length();
                header.put(P2PShareCommand.KEY_FILE_SIZE, size);
                header.put(P2PShareCommand.KEY_DEVICE_ID, NearFieldManager2.getInstance().getDeviceId());
                // Each header is a UTF-8 JSON line ending in a newline, such as
                // {"name":"a.txt","size":42,"dev_id":"..."}, followed by exactly 42 content bytes;
                // the size lets the receiver split files on one stream.
                out.write((header.toString() + "\n").getBytes(Charset.forName("UTF-8")));
                long sent = 0;
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    // Each read is capped to the bytes still owed. Example: size 20000 reads 8192,
                    // 8192 and then 3616.
                    while (sent < size && (n = in.read(buffer, 0, (int) Math.min(buffer.length, size - sent))) > 0) {
                        out.write(buffer, 0, n);
                        sent += n;
                    }
                    // A file that shrank would leave fewer bytes than its header promised.
                    // Throwing here fails this file and every later one.
                    if (sent < size) {
                        throw new IOException("file changed during send: " + file.getName());
                    }
                } finally {
                    in.close();
                }
                // Flushed per file, so a record is marked finished only after its bytes have left
                // the buffer.
                out.flush();
                records.updateState(ids[index], P2PShareTransmissions.STATE_FINISHED, sent);
            }
            // Reached only when every file has been sent.
            return true;
        } catch (IOException e) {
            Logger2.d(TAG, "send failed: " + e.getMessage());
        } catch (JSONException e) {
            Logger2.d(TAG, "header failed: " + e.getMessage());
        } finally {
            try {
                // Runs on every path; closing the socket also closes out.
                socket.close();
            } catch (IOException ignored) {
                // 已关闭
            }
        }
        // After an IOException or JSONException, the file in progress and all later files are
        // marked failed with finish_size 0. Earlier files stay finished.
        for (; index < files.size(); index++) {
            records.updateState(ids[index], P2PShareTransmissions.STATE_FAILED, 0);
        }
        return false;
    }

    private static void send(Handler handler, int what, int arg1) {
        if (handler != null) {
            // arg2 is always 0, and with a null handler no message is sent.
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }

    public void destroy() {
        // shutdownNow interrupts the worker and discards queued batches; later sendFiles calls are
        // rejected and only logged.
        mExecutor.shutdownNow();
    }
}
