/*
 * Exposes a one-table SQLite store of process names through a ContentProvider whose authority is
 * the host package name plus a fixed suffix. GidUtils builds the URI with getContentUri, then
 * queries the PROCESS_NAME column and inserts or updates rows. No method here reads the URI passed
 * in, so every call reaches the same table. DatabaseHelper opens the database lazily on the first
 * query, insert or update, and delete and getType do nothing.
 */
package com.baidu.pass.gid.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

@Instrumented
public class BaiduGIDContentProvider extends ContentProvider {

    public static String logTag = BaiduGIDContentProvider.class.getSimpleName();

    private static final String DATABASE_NAME = "BaiduGid.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "BaiduGid";

    private DatabaseHelper dbHelper;
    /**
     * Holds the database opened by the latest insert or update; each of those calls sets it again
     * through the helper before using it.
     */
    private SQLiteDatabase writableDb;

    @Override
    public boolean onCreate() {
        // Only creates the helper, so this always returns true; the database file is opened on
        // first access.
        dbHelper = new DatabaseHelper(getContext());
        return (dbHelper != null);
    }

    public static Uri getContentUri(Context context) {

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("content");
        strBuilder.append("://");
        strBuilder.append(context.getPackageName());
        strBuilder.append(".BaiduGidContentProvider");

        Uri uri = Uri.parse(strBuilder.toString());

        return uri;
    }

    /**
     * _ID comes from BaseColumns; PROCESS_NAME holds one process name per row.
     */
    public static final class ProcessColumns implements BaseColumns {
        public static final String processNameColumn = "PROCESS_NAME";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.i(logTag, "query");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The caller's projection is used as is; a null projection selects every column.
        String[] FULL_PROJECTION = projection;

        qb.setTables(TABLE_NAME);
        Cursor c = qb.query(db, FULL_PROJECTION, selection, selectionArgs, null, null,
                sortOrder);

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.i(logTag, "insert");

        writableDb = dbHelper.getWritableDatabase();
        // Returns null rather than the new row's URI, so callers cannot learn the row id.
        XraySqliteInstrument.insert(writableDb, TABLE_NAME, "",initialValues);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        writableDb = dbHelper.getWritableDatabase();

        // Returns the number of rows changed; a null selection, as GidUtils passes, updates every
        // row.
        int count = XraySqliteInstrument.update(writableDb, TABLE_NAME, values, selection, selectionArgs);

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never removed through the provider.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Instrumented
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Names the file and schema version; raising DATABASE_VERSION makes onUpgrade run on
         * existing databases.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {

                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("Create table ");
                strBuilder.append(TABLE_NAME);
                strBuilder.append("( ");
                strBuilder.append(ProcessColumns._ID);
                strBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

                strBuilder.append(ProcessColumns.processNameColumn);
                strBuilder.append(" TEXT");
                strBuilder.append(");");

                String glidSql = strBuilder.toString();
                XraySqliteInstrument.execSQL(db, glidSql);

            } catch (Throwable e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("DROP TABLE IF EXISTS ");
                strBuilder.append(TABLE_NAME);

                String glidSql = strBuilder.toString();

                XraySqliteInstrument.execSQL(db, glidSql);

                onCreate(db);
            } catch (Throwable e) {

            }
        }
    }

}
