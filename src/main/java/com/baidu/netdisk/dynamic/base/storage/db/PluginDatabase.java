/*
 * Reads and writes plugin rows through the content resolver, converting between DynamicPlugin
 * objects and plugin table columns. Queries build a selection from optional IN filters with bound
 * arguments, map every row back into a model, and wrap resolver failures in LocalDBException.
 * Plugin rows are written as insert operations that the caller collects and applies in one batch
 * through applyOperations; download fields are changed by single-row updates. prepareDeletePlugin
 * marks the download stopped (105) before deletePlugin removes the plugin row together with its
 * download task rows.
 */
package com.baidu.netdisk.dynamic.base.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.exception.LocalDBException;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.dynamic.base.model.PluginExtInfo;
import com.baidu.netdisk.dynamic.base.storage.db.DynamicPluginContract.Plugins;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.ArrayList;

/**
 * 插件表的读写
 */
public class PluginDatabase {

    private static final String TAG = "PluginDatabase";

    /**
     * Taken from the application context when the object is built, so instances can be made
     * anywhere; only applyOperations uses the context passed in.
     */
    private final ContentResolver mResolver = BaseApplication.getContext().getContentResolver();

    /**
     * Both filters null leaves the selection as "1", so every plugin row is returned.
     */
    public ArrayList<DynamicPlugin> getAllPlugins() throws LocalDBException {
        return queryPlugins(null, null);
    }

    /**
     * 写入插件的操作，已有同id的插件时整条覆盖
     */
    public ContentProviderOperation buildUpdateOperation(DynamicPlugin plugin) {
        // Download status and error are not included, so through the provider's replacing insert a
        // stored plugin rewritten here has both reset to 0.
        ContentValues values = new ContentValues();
        values.put(Plugins.ID, plugin.id);
        values.put(Plugins.TYPE, plugin.type);
        values.put(Plugins.VERSION, plugin.version);
        values.put(Plugins.TAG, plugin.tag);
        values.put(Plugins.INFO, plugin.info);
        values.put(Plugins.EXT_INFO, plugin.strExtInfo);
        values.put(Plugins.STATE, plugin.state);
        values.put(Plugins.LOCAL_STATE, plugin.localState);
        values.put(Plugins.START_TIME, plugin.startTime);
        values.put(Plugins.END_TIME, plugin.endTime);
        values.put(Plugins.FILE_SIZE, plugin.fileSize);
        values.put(Plugins.FILE_MD5, plugin.fileMd5);
        values.put(Plugins.DOWNLOAD_URL, plugin.downloadUrl);
        values.put(Plugins.INSTALL_PATH, plugin.installPath);
        values.put(Plugins.TEMP_FILE_PATH, plugin.tempFilePath);
        values.put(Plugins.TEMP_FILE_RES, plugin.tempFileRes);
        // An insert rather than an update, so a plugin not yet stored is added and a stored one is
        // replaced by id in the same step.
        return ContentProviderOperation.newInsert(Plugins.CONTENT_URI).withValues(values).build();
    }

    public void applyOperations(Context context, ArrayList<ContentProviderOperation> operations)
            throws LocalDBException {
        // An empty list returns without calling the resolver.
        if (operations.isEmpty()) {
            return;
        }
        try {
            context.getContentResolver().applyBatch(DynamicPluginContract.AUTHORITY, operations);
        } catch (Exception e) {
            throw new LocalDBException(e.getMessage(), e);
        }
    }

    /**
     * @param localStates 本地状态之一，null不限
     * @param states      服务端状态之一，null不限
     */
    public ArrayList<DynamicPlugin> queryPlugins(@Nullable int[] localStates, @Nullable int[] states)
            throws LocalDBException {
        ArrayList<String> args = new ArrayList<String>();
        // Starting from the always-true "1" lets each filter be appended the same way; localStates
        // {1,2} with states null gives "1 AND local_state IN (?,?)" with arguments "1","2".
        StringBuilder selection = new StringBuilder("1");
        appendIn(selection, args, Plugins.LOCAL_STATE, localStates);
        appendIn(selection, args, Plugins.STATE, states);
        return query(selection.toString(), args.toArray(new String[args.size()]));
    }

    @Nullable
    public DynamicPlugin queryPlugin(String pluginId) throws LocalDBException {
        ArrayList<DynamicPlugin> plugins = query(Plugins.ID + "=?", new String[]{pluginId});
        // plugin_id is the primary key, so at most one row can match.
        return plugins.isEmpty() ? null : plugins.get(0);
    }

    /**
     * 删除前先停止该插件的下载
     */
    public void prepareDeletePlugin(String pluginId) {
        // No fromStatus filter is passed, so the status becomes 105 whatever it was, with error
        // code 0.
        updateDownloadStatus(pluginId, null, 105, 0);
    }

    public void deletePlugin(String pluginId) {
        // The plugin row and the task rows for the same id are removed by two separate calls, not
        // one transaction.
        mResolver.delete(Plugins.CONTENT_URI, Plugins.ID + "=?", new String[]{pluginId});
        mResolver.delete(DynamicPluginContract.DownloadTasks.CONTENT_URI,
                DynamicPluginContract.DownloadTasks.PLUGIN_ID + "=?", new String[]{pluginId});
    }

    /**
     * @param fromStatus 仅当前为其中之一时更新，null不限
     */
    public void updateDownloadStatus(String pluginId, @Nullable int[] fromStatus, int status, int errorCode) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(pluginId);
        StringBuilder selection = new StringBuilder(Plugins.ID + "=?");
        // With fromStatus set, the row changes only while its current status is one of those
        // values; {104} turns the selection into "plugin_id=? AND download_status IN (?)" with
        // arguments id, "104", so a status already at 110 is left alone.
        appendIn(selection, args, Plugins.DOWNLOAD_STATUS, fromStatus);
        ContentValues values = new ContentValues();
        values.put(Plugins.DOWNLOAD_STATUS, status);
        values.put(Plugins.DOWNLOAD_ERROR, errorCode);
        mResolver.update(Plugins.CONTENT_URI, values, selection.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * 下载完成：记下下载到的文件
     */
    public void updateDownloadedFile(String pluginId, String tempFilePath) {
        ContentValues values = new ContentValues();
        values.put(Plugins.TEMP_FILE_PATH, tempFilePath);
        mResolver.update(Plugins.CONTENT_URI, values, Plugins.ID + "=?", new String[]{pluginId});
    }

    /**
     * @return 下载状态，无此插件时为0
     */
    public int queryDownloadStatus(String pluginId) {
        // Both a missing row and a null cursor yield 0, the column default, so an absent plugin
        // looks the same as one that never started downloading.
        Cursor cursor = mResolver.query(Plugins.CONTENT_URI, new String[]{Plugins.DOWNLOAD_STATUS},
                Plugins.ID + "=?", new String[]{pluginId}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static void appendIn(StringBuilder selection, ArrayList<String> args, String column, @Nullable int[] values) {
        if (values == null) {
            return;
        }
        // Placeholders and arguments are appended in the same order, which keeps args aligned with
        // the ? marks that come before them in the selection.
        selection.append(" AND ").append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(values[i]));
        }
        selection.append(')');
    }

    private ArrayList<DynamicPlugin> query(String selection, String[] args) throws LocalDBException {
        ArrayList<DynamicPlugin> plugins = new ArrayList<DynamicPlugin>();
        Cursor cursor;
        try {
            // A null projection fetches every column, which read needs because it looks each one
            // up by name.
            cursor = mResolver.query(Plugins.CONTENT_URI, null, selection, args, null);
        } catch (RuntimeException e) {
            throw new LocalDBException(e.getMessage(), e);
        }
        if (cursor == null) {
            // A null cursor is an error here, whereas queryDownloadStatus treats it as status 0.
            throw new LocalDBException("no plugin table", null);
        }
        try {
            while (cursor.moveToNext()) {
                plugins.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        Logger2.d(TAG, "query " + selection + ": " + plugins.size());
        return plugins;
    }

    /**
     * getColumnIndexOrThrow throws if a column is missing; the download status and error columns
     * are not copied into the model.
     */
    private static DynamicPlugin read(Cursor cursor) {
        DynamicPlugin plugin = new DynamicPlugin();
        plugin.id = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.ID));
        plugin.type = cursor.getInt(cursor.getColumnIndexOrThrow(Plugins.TYPE));
        plugin.version = cursor.getInt(cursor.getColumnIndexOrThrow(Plugins.VERSION));
        plugin.tag = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.TAG));
        plugin.info = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.INFO));
        plugin.strExtInfo = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.EXT_INFO));
        // extInfo is parsed again from the stored string on every read; only the string form is
        // written back.
        plugin.extInfo = PluginExtInfo.parseExtInfo(plugin.strExtInfo);
        plugin.state = cursor.getInt(cursor.getColumnIndexOrThrow(Plugins.STATE));
        plugin.localState = cursor.getInt(cursor.getColumnIndexOrThrow(Plugins.LOCAL_STATE));
        plugin.startTime = cursor.getLong(cursor.getColumnIndexOrThrow(Plugins.START_TIME));
        plugin.endTime = cursor.getLong(cursor.getColumnIndexOrThrow(Plugins.END_TIME));
        plugin.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(Plugins.FILE_SIZE));
        plugin.fileMd5 = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.FILE_MD5));
        plugin.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.DOWNLOAD_URL));
        plugin.installPath = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.INSTALL_PATH));
        plugin.tempFilePath = cursor.getString(cursor.getColumnIndexOrThrow(Plugins.TEMP_FILE_PATH));
        plugin.tempFileRes = cursor.getInt(cursor.getColumnIndexOrThrow(Plugins.TEMP_FILE_RES));
        return plugin;
    }
}
