/*
 * Keeps a shared directory's local status rows in step through the content resolver, with every
 * query scoped by the directory id and bduss fixed at construction. setRefreshing writes the
 * refreshing flag. cancelRefreshIfRunning reads that flag together with the directory's state to
 * decide whether a new refresh should be dropped, and tells the optional receiver why.
 * updateShareState and deleteShareFilesCache change or remove the rows for a set of server paths
 * under a caller-supplied uri, and both filter through the same quoted IN clause.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;

import java.util.List;

/**
 * 共享目录操作状态更新.
 */
class ShareDirectoryHelper {

    private final Context mContext;

    private final String mDirectoryId;

    private final String mBduss;

    /**
     * May be null, in which case cancellation notices are skipped.
     */
    private final ResultReceiver mReceiver;

    ShareDirectoryHelper(@NonNull Context context,
                         @NonNull String directoryId,
                         @NonNull String bduss, @Nullable ResultReceiver receiver) {
        this.mContext = context;
        this.mDirectoryId = directoryId;
        this.mBduss = bduss;
        this.mReceiver = receiver;
    }

    /**
     * 设置共享目录的刷新状态，主要是将state_is_refreshing字段更新.
     *
     * @param isRefreshing false，代表刷新操作已经结束.<br/>
     *                     true，代表刷新操作正在进行中.
     */
    void setRefreshing(boolean isRefreshing) {
        ContentValues values = new ContentValues(1);
        // The boolean goes into state_is_refreshing, which isRefreshing later reads back as an int
        // and cancelRefreshIfRunning compares with 1.
        values.put("state_is_refreshing", isRefreshing);
        int result = mContext.getContentResolver().update(
                ShareDirectoryContract.Refresh.getUri(mDirectoryId, mBduss), values, null, null);
        Logger2.d("ShareDirectoryHelper", "result:" + result);
    }

    /**
     * 若{@link #mDirectoryId}共享目录正在删除或刷新，则取消本次刷新操作.
     *
     * @return true 本次刷新操作已取消.<br/>
     * false {@link #mDirectoryId}不在删除或刷新状态.
     */
    boolean cancelRefreshIfRunning() {
        // Both states are queried on every call, and only a stored value of exactly 1 counts as
        // active.
        boolean isDeleting = 1 == isDeleting();
        boolean isRefreshing = 1 == isRefreshing();
        boolean isCanceled = isDeleting || isRefreshing;
        if (isCanceled) {
            if (null != mReceiver) {
                Bundle bundle = new Bundle();
                String action;
                // When the directory is both deleting and refreshing, the delete action is the one
                // reported.
                if (isDeleting) {
                    action = "com.baidu.netdisk.ACTION_DELETE";
                } else {
                    action = "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST";
                }
                bundle.putString("com.baidu.netdisk.RESULT", action);
                // Result code 3 carries the action that blocked this refresh.
                mReceiver.send(3, bundle);
            }
            Logger2.d("ShareDirectoryHelper", "正在强刷" + mDirectoryId + ",本次刷新取消");
        }
        return isCanceled;
    }

    /**
     * Returns state_is_refreshing from the first row. It returns 0 when the cursor is null or
     * empty, or when reading throws; the exception is logged, not raised.
     */
    private int isRefreshing() {
        int isRefreshing = 0;

        Cursor cursor = mContext.getContentResolver().query(
                ShareDirectoryContract.Refresh.getUri(mDirectoryId, mBduss), new String[]{"state_is_refreshing",},
                null, null, null);

        if (null == cursor) {
            Logger2.d("ShareDirectoryHelper", "isOperatingState cursor is null");
            return isRefreshing;
        }

        try {
            if (cursor.moveToFirst()) {
                isRefreshing = cursor.getInt(cursor.getColumnIndex("state_is_refreshing"));
            }
        } catch (Exception e) {
            Logger2.w("ShareDirectoryHelper", "getShareDirectoryRefreshState", e);
        } finally {
            cursor.close();
        }
        return isRefreshing;
    }

    /**
     * Same pattern as isRefreshing, but reads the state column from the directory uri, again
     * falling back to 0 for a null cursor, no row or an error.
     */
    private int isDeleting() {
        int isRefreshing = 0;

        Cursor cursor = mContext.getContentResolver().query(
                ShareDirectoryContract.Directories.getUri(mDirectoryId, mBduss), new String[]{"state",},
                null, null, null);

        if (null == cursor) {
            Logger2.d("ShareDirectoryHelper", "isOperatingState cursor is null");
            return isRefreshing;
        }

        try {
            if (cursor.moveToFirst()) {
                isRefreshing = cursor.getInt(cursor.getColumnIndex("state"));
            }
        } catch (Exception e) {
            Logger2.w("ShareDirectoryHelper", "getShareDirectoryDeleteState", e);
        } finally {
            cursor.close();
        }
        return isRefreshing;
    }

    void updateShareState(Uri shareDirectoryUri, int state, List<String> serverPaths) {
        // A null serverPaths throws NullPointerException while the clause is being built.
        String where = buildServerPathIn(serverPaths);
        ContentValues values = new ContentValues(1);
        values.put("state", state);

        // Every row under the given uri whose server_path is listed gets the new state; the
        // updated-row count is only logged.
        int returnValue = mContext.getContentResolver().update(shareDirectoryUri, values, where, null);
        Logger2.d("ShareDirectoryHelper", "result:" + returnValue);
    }

    void deleteShareFilesCache(Uri shareDirectoryUri, List<String> serverPaths) {
        String where = buildServerPathIn(serverPaths);
        int returnValue = mContext.getContentResolver().delete(shareDirectoryUri, where, null);
        Logger2.w("ShareDirectoryHelper", "deleteShareFilesCache result:" + returnValue);
    }

    /**
     * Builds a literal IN clause with each path in single quotes and embedded quotes doubled; for
     * example, /a and /b'c give server_path IN('/a','/b''c').
     */
    private String buildServerPathIn(List<String> serverPaths) {
        StringBuilder inWhere = new StringBuilder();
        inWhere.append("server_path");
        inWhere.append(" IN(");
        for (String serverPath : serverPaths) {
            // 解决 ' 字符导致查询错误的 bug
            inWhere.append("'");
            inWhere.append(serverPath.replaceAll("'", "''"));
            inWhere.append("',");
        }
        // Drops the comma that follows the last path; an empty list has no comma, giving
        // server_path IN().
        if (inWhere.lastIndexOf(",") != -1) {
            inWhere.deleteCharAt(inWhere.length() - 1);
        }
        return inWhere.append(")").toString();
    }

}
