/*
 * Keeps play lists and their files in a local SQLite database and serves them through a
 * ContentResolver. table() maps each uri to one of the two tables. Each CRUD method runs the
 * matching SQLite call on the helper's database, and each write then notifies observers of the uri
 * it was given. Queries set that same uri as the cursor's notification uri. Both tables use UNIQUE
 * ... ON CONFLICT REPLACE (the list id for play lists, list id plus fs id for files), so inserting
 * a key that is already stored overwrites the old row instead of failing.
 */
package com.baidu.netdisk.audioservice.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 音频服务本地库的 provider：播单表与播单文件表，写入后通知两张表的观察者
 */
public class AudioServiceProvider extends ContentProvider {

    private static final String DATABASE_NAME = "audioservice.db";

    /**
     * Raising this runs DbHelper.onUpgrade on the next open, which drops both tables.
     */
    private static final int DATABASE_VERSION = 2;

    private static final int PLAY_LISTS = 1;

    private static final int FILES = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the two bare paths match. A uri with an id appended, such as the one insert
        // returns, matches nothing and is rejected by table().
        MATCHER.addURI(AudioServiceContract.CONTENT_AUTHORITY, AudioServiceContract.PATH_PLAY_LISTS, PLAY_LISTS);
        MATCHER.addURI(AudioServiceContract.CONTENT_AUTHORITY, AudioServiceContract.PATH_FILES, FILES);
    }

    /**
     * Created in onCreate. The database itself is only opened by the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    /**
     * The table name is the same string as the uri path. Unknown uris throw
     * IllegalArgumentException, so every CRUD method fails before it touches the database.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case PLAY_LISTS:
                return AudioServiceContract.PATH_PLAY_LISTS;
            case FILES:
                return AudioServiceContract.PATH_FILES;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Ties the cursor to the queried uri, so the notifyChange calls made by later writes on
        // that uri tell its observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME types are declared; every uri answers null.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        // SQLiteDatabase.insert gives -1 on failure, which makes this return null. Otherwise the
        // new row id is appended, e.g. row 12 gives the table uri followed by /12.
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // All rows go in one transaction. A row whose insert returns -1 is skipped and not
        // counted, and the rest still go in; e.g. three rows with one failure return 2. An empty
        // array returns 0.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers are told once, after the transaction ends, not once per row.
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        // Only observers of this uri are notified. The false argument raises no sync request.
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    /**
     * Creates the schema on first open. On any version change it rebuilds the schema, discarding
     * all stored rows.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A play list row is unique on MD_ID with ON CONFLICT REPLACE. Inserting a list id
            // that is already stored replaces the old row instead of failing.
            db.execSQL("CREATE TABLE " + AudioServiceContract.PATH_PLAY_LISTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AudioServiceContract.PlayListColumns.MD_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, "
                    + AudioServiceContract.PlayListColumns.NAME + " TEXT, "
                    + AudioServiceContract.PlayListColumns.FILE_COUNT + " INTEGER DEFAULT 0, "
                    + AudioServiceContract.PlayListColumns.MODIFY_TIME + " INTEGER DEFAULT 0)");
            // Files are unique per (MD_ID, FS_ID) pair. The same file added to one list twice
            // keeps a single, newer row, while the same file in two lists keeps one row in each.
            db.execSQL("CREATE TABLE " + AudioServiceContract.PATH_FILES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AudioServiceContract.FileColumns.MD_ID + " INTEGER, "
                    + AudioServiceContract.FileColumns.FS_ID + " TEXT, "
                    + AudioServiceContract.FileColumns.FILE_NAME + " TEXT, "
                    + AudioServiceContract.FileColumns.SERVER_PATH + " TEXT, "
                    + AudioServiceContract.FileColumns.SIZE + " INTEGER DEFAULT 0, "
                    + AudioServiceContract.FileColumns.MODIFY_TIME + " INTEGER DEFAULT 0, "
                    + "UNIQUE (" + AudioServiceContract.FileColumns.MD_ID + ", " + AudioServiceContract.FileColumns.FS_ID
                    + ") ON CONFLICT REPLACE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading keeps no data: both tables are dropped and recreated empty, whatever the
            // old version.
            db.execSQL("DROP TABLE IF EXISTS " + AudioServiceContract.PATH_PLAY_LISTS);
            db.execSQL("DROP TABLE IF EXISTS " + AudioServiceContract.PATH_FILES);
            onCreate(db);
        }
    }
}
