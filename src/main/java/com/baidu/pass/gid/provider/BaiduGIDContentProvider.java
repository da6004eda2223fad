package com.baidu.pass.gid.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The app's processes that started the gid code (one row per process name), shared by all the
 * app's processes through this provider (authority PACKAGE.gid.process).
 */
public class BaiduGIDContentProvider extends ContentProvider {

    private static final String TABLE = "process";

    public interface ProcessColumns extends BaseColumns {
        String processNameColumn = "process_name";
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".gid.process/" + TABLE);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "pass_gid_process.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + ProcessColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + ProcessColumns.processNameColumn + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
