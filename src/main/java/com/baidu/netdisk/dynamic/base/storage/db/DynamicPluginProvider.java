/*
 * Serves both plugin tables through a content provider backed by one SQLite database. Every call
 * maps the URI's first path segment to a table name, rejecting anything else, then passes
 * projection, selection and values straight to the database. Inserts replace any row that
 * conflicts on the primary key. Batches run inside one transaction, so a failing operation rolls
 * back the ones before it. The helper creates both tables the first time the database file is
 * opened.
 */
package com.baidu.netdisk.dynamic.base.storage.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 提供{@link DynamicPluginContract}；插入的插件按id覆盖旧记录
 */
public class DynamicPluginProvider extends ContentProvider {

    /**
     * Created in onCreate; the database itself is opened lazily by the first read or write call.
     */
    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Only the first path segment counts, so a URI with an appended row id, such as plugins/5,
     * still maps to the plugins table, and the id is not used as a filter. An empty path or any
     * other name throws IllegalArgumentException.
     */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (DynamicPluginContract.Plugins.TABLE.equals(table) || DynamicPluginContract.DownloadTasks.TABLE.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Every URI reports a directory MIME type, including ones that carry a row id.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // CONFLICT_REPLACE removes a row with the same primary key before inserting, so writing a
        // known plugin_id overwrites every column, and columns absent from the values fall back to
        // their defaults. A failed insert yields -1, which becomes a null URI.
        long id = mHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // On success the new row id is appended as a path segment, which PluginDownloadTask parses
        // back as the task id.
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The base applyBatch runs each operation through this provider's insert, update and
        // delete, which use the same writable database and so join this transaction.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // Reached only if every operation succeeded; otherwise endTransaction rolls the whole
            // batch back and the exception reaches the caller.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 1; onCreate runs only when the file does not exist yet, so the table
            // SQL below applies to newly created databases.
            super(context, "dynamic_plugin.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Text primary keys on plugin_id are what make replacing inserts overwrite by id. The
            // three download columns default to 0, so a plugin rewritten by buildUpdateOperation
            // starts again with download status 0 and error 0.
            db.execSQL("CREATE TABLE " + DynamicPluginContract.Plugins.TABLE + " ("
                    + DynamicPluginContract.Plugins.ID + " TEXT PRIMARY KEY,"
                    + DynamicPluginContract.Plugins.TYPE + " INTEGER,"
                    + DynamicPluginContract.Plugins.VERSION + " INTEGER,"
                    + DynamicPluginContract.Plugins.TAG + " TEXT,"
                    + DynamicPluginContract.Plugins.INFO + " TEXT,"
                    + DynamicPluginContract.Plugins.EXT_INFO + " TEXT,"
                    + DynamicPluginContract.Plugins.STATE + " INTEGER,"
                    + DynamicPluginContract.Plugins.LOCAL_STATE + " INTEGER,"
                    + DynamicPluginContract.Plugins.START_TIME + " INTEGER,"
                    + DynamicPluginContract.Plugins.END_TIME + " INTEGER,"
                    + DynamicPluginContract.Plugins.FILE_SIZE + " INTEGER,"
                    + DynamicPluginContract.Plugins.FILE_MD5 + " TEXT,"
                    + DynamicPluginContract.Plugins.DOWNLOAD_URL + " TEXT,"
                    + DynamicPluginContract.Plugins.INSTALL_PATH + " TEXT,"
                    + DynamicPluginContract.Plugins.TEMP_FILE_PATH + " TEXT,"
                    + DynamicPluginContract.Plugins.TEMP_FILE_RES + " INTEGER DEFAULT 0,"
                    + DynamicPluginContract.Plugins.DOWNLOAD_STATUS + " INTEGER DEFAULT 0,"
                    + DynamicPluginContract.Plugins.DOWNLOAD_ERROR + " INTEGER DEFAULT 0)");
            // Task ids autoincrement, so an id is not reused after its row is deleted; offset and
            // size stay 0 until the worker writes progress.
            db.execSQL("CREATE TABLE " + DynamicPluginContract.DownloadTasks.TABLE + " ("
                    + DynamicPluginContract.DownloadTasks._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DynamicPluginContract.DownloadTasks.PLUGIN_ID + " TEXT,"
                    + DynamicPluginContract.DownloadTasks.LOCAL_PATH + " TEXT,"
                    + DynamicPluginContract.DownloadTasks.OFFSET_SIZE + " INTEGER DEFAULT 0,"
                    + DynamicPluginContract.DownloadTasks.SIZE + " INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
