/*
 * Downloads one plugin file over HTTP into the given directory, recording progress in the download
 * task row named by the task id. transmit looks up the task's plugin id and checks the network
 * policy. It then streams the response to disk through a 64 KB buffer, updating offset and size
 * after every chunk and reporting through the status callback. A stored offset is resumed with a
 * Range request, and the file is appended to only when the server answers 206. The download ends
 * with onPause when paused or when the plugin is marked stopped; on success the final path is
 * written to the task row before onSuccess.
 */
package com.baidu.netdisk.dynamic.base.transfer.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.storage.db.DynamicPluginContract.DownloadTasks;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.transfer.transmitter.Transmitter;
import com.baidu.netdisk.transfer.transmitter.TransmitterTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个插件文件到插件目录，进度写入下载任务表；插件下载被停止（105）时中止
 */
public class PluginDownloadWorker extends Transmitter {

    private static final String TAG = "PluginDownloadWorker";

    private final String mLocalDir;
    private final long mOffset;
    private final String mUrl;
    private final Uri mTasksUri;
    private final ContentResolver mResolver;

    public PluginDownloadWorker(int taskId, String localDir, long offset, TransmitterTask options, String url,
                                Uri tasksUri, ContentResolver resolver) {
        super(taskId, options);
        mLocalDir = localDir;
        mOffset = offset;
        mUrl = url;
        mTasksUri = tasksUri;
        mResolver = resolver;
    }

    @Override
    protected void transmit() {
        Transmitter.StatusCallback callback = mOptions.getStatusCallback();
        String pluginId = queryPluginId();
        // A missing task row fails with 1103 and a policy refusal with 1107; in both cases onStart
        // is never called.
        if (pluginId == null || !mOptions.getWifiSettingPolicy().isAllowed(BaseApplication.getContext())) {
            callback.onFailed(pluginId == null ? 1103 : 1107);
            return;
        }
        callback.onStart();
        String name = Uri.parse(mUrl).getLastPathSegment();
        // The file takes the URL's last path segment as its name, or the plugin id when the URL
        // has no path.
        File file = new File(mLocalDir, TextUtils.isEmpty(name) ? pluginId : name);
        PluginDownloader downloader = new PluginDownloader();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // With offset 0 no Range header is sent, so the download starts from the beginning.
            if (mOffset > 0) {
                connection.setRequestProperty("Range", "bytes=" + mOffset + "-");
            }
            // Any status outside 200–299 is passed to onFailed as the error code itself.
            if (connection.getResponseCode() / 100 != 2) {
                callback.onFailed(connection.getResponseCode());
                return;
            }
            // Only 206 means the Range was honoured; a plain 200 restarts at 0 and overwrites the
            // file. Example: offset 1000 and a 206 carrying 500 bytes give start 1000 and size
            // 1500.
            long start = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? mOffset : 0;
            // getContentLength returns -1 when the length is unknown; it is clamped to 0, so size
            // may equal start until the final update.
            long size = start + Math.max(0, connection.getContentLength());
            long offset = start;
            byte[] buffer = new byte[64 * 1024];
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, start > 0);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read but before writing, so the chunk just read is
                    // dropped and the stored offset still equals the bytes on disk; returning
                    // still runs both finally blocks.
                    if (isPaused() || downloader.isDownloadStopped(pluginId)) {
                        callback.onPause();
                        return;
                    }
                    out.write(buffer, 0, read);
                    offset += read;
                    // Keeps offset_size equal to the bytes written so far after every chunk.
                    updateTask(null, offset, size);
                    callback.onUpdate(offset, mOptions.getRateCalculator().calculate(offset));
                }
            } finally {
                out.close();
                in.close();
            }
            // Size is raised to at least the bytes written, covering an unknown length; local_path
            // is written only here, after the stream ended.
            updateTask(file.getAbsolutePath(), offset, Math.max(size, offset));
            callback.onSuccess();
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
            // Connection and read errors are logged and reported as 1104.
            callback.onFailed(1104);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null when the cursor is null or no task row has this id.
     */
    private String queryPluginId() {
        Cursor cursor = mResolver.query(mTasksUri, new String[]{DownloadTasks.PLUGIN_ID},
                DownloadTasks._ID + "=?", new String[]{String.valueOf(mTaskId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null path leaves local_path unchanged, so progress updates never touch the stored path.
     */
    private void updateTask(String localPath, long offset, long size) {
        ContentValues values = new ContentValues();
        if (localPath != null) {
            values.put(DownloadTasks.LOCAL_PATH, localPath);
        }
        values.put(DownloadTasks.OFFSET_SIZE, offset);
        values.put(DownloadTasks.SIZE, size);
        mResolver.update(mTasksUri, values, DownloadTasks._ID + "=?",
                new String[]{String.valueOf(mTaskId)});
    }
}
