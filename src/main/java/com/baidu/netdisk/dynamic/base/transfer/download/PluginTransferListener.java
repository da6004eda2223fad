/*
 * Turns the worker's status callbacks into plugin table updates and an onFinish call on the
 * download listener. Success copies the task's local path into the plugin's temp file path and
 * sets status 110. Failure sets 106 with the worker's error code, and pause sets 105. Each status
 * change also notifies plugin table observers, and progress updates are ignored.
 */
package com.baidu.netdisk.dynamic.base.transfer.download;

import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisk.dynamic.base.storage.db.DynamicPluginContract.DownloadTasks;
import com.baidu.netdisk.dynamic.base.storage.db.PluginDatabase;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.transfer.transmitter.Transmitter;

/**
 * 插件下载的结果：下载完成时记下文件，并告知下载回调（110完成，106失败，105停止）
 */
public class PluginTransferListener implements Transmitter.StatusCallback {

    private final IDownloadPluginListener mListener;

    private final String mPluginId;

    private final DownloadStatusUpdater mUpdater = new DownloadStatusUpdater();

    public PluginTransferListener(IDownloadPluginListener listener, String pluginId) {
        mListener = listener;
        mPluginId = pluginId;
    }

    @Override
    public void onStart() {
        Logger2.d("PluginTransferListener", " DP DBG download start " + mPluginId);
    }

    @Override
    public void onUpdate(long offsetSize, long rate) {
    }

    @Override
    public void onSuccess() {
        // The path is looked up by plugin id rather than task id, which finds the current task
        // because PluginDownloadTask.insert drops older rows; with no row the temp path is stored
        // as null.
        String file = null;
        Cursor cursor = BaseApplication.getContext().getContentResolver().query(DownloadTasks.CONTENT_URI,
                new String[]{DownloadTasks.LOCAL_PATH}, DownloadTasks.PLUGIN_ID + "=?", new String[]{mPluginId}, null);
        if (cursor != null) {
            try {
                file = cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        // The path is stored before status 110 is set and observers are notified, so a reader
        // reacting to that notification finds the file already recorded.
        new PluginDatabase().updateDownloadedFile(mPluginId, file);
        mUpdater.updateStatus(mPluginId, 110);
        finish(0, 0);
    }

    @Override
    public void onFailed(int errorCode) {
        mUpdater.updateStatus(mPluginId, 106, errorCode);
        // The table keeps the worker's own error code, while the listener always gets result 1
        // with 1104.
        finish(1, 1104);
    }

    @Override
    public void onPause() {
        mUpdater.updateStatus(mPluginId, 105);
        finish(1, 1105);
    }

    private void finish(int result, int errorCode) {
        if (mListener != null) {
            mListener.onFinish(mPluginId, result, errorCode);
        }
    }
}
