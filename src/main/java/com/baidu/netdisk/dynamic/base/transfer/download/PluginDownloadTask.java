/*
 * Holds the plugin id and listener for one download and writes its row into the download task
 * table. insert deletes the plugin's earlier task rows before adding a fresh one. It returns the
 * row id that the provider appended to the result URI, or -1.
 */
package com.baidu.netdisk.dynamic.base.transfer.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisk.dynamic.base.storage.db.DynamicPluginContract.DownloadTasks;

/**
 * 一个插件的下载任务
 */
public class PluginDownloadTask {

    final String mPluginId;

    final IDownloadPluginListener mListener;

    public PluginDownloadTask(String pluginId, IDownloadPluginListener listener) {
        mPluginId = pluginId;
        mListener = listener;
    }

    /**
     * 写入下载任务表
     *
     * @return 任务id，失败时为-1
     */
    int insert(ContentResolver resolver, String localPath) {
        // Removing the old rows first is what lets other code look up a plugin's task by plugin_id
        // alone.
        resolver.delete(DownloadTasks.CONTENT_URI, DownloadTasks.PLUGIN_ID + "=?", new String[]{mPluginId});
        ContentValues values = new ContentValues();
        values.put(DownloadTasks.PLUGIN_ID, mPluginId);
        values.put(DownloadTasks.LOCAL_PATH, localPath);
        Uri uri = resolver.insert(DownloadTasks.CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        try {
            // A row id of 7 comes back as segment "7" and yields 7; a non-numeric segment or an id
            // beyond int range throws NumberFormatException and yields -1.
            return Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
