/*
 * Serves the file-number SQLite tables as a content provider that limits every read and write to
 * one account. table() maps a uri to its table and bduss() takes the account from the uri's query
 * parameter. For query, delete and update, where() and args() put a bduss=? clause and its value
 * before the caller's selection, while insert writes the account into the row. Each write notifies
 * the uri, and query cursors watch that uri, so open lists reload.
 */
package com.baidu.netdisk.filenum.storage.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The file-number tables (FileNumberContract): every row belongs to the account whose bduss its
 * uri carries, and only that account's rows are read or written through it.
 */
public class FileNumberProvider extends ContentProvider {

    private static final int BABY_FILES = 1;
    private static final int GUIDE_PATH = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The path segment doubles as the table name, which table() returns.
        MATCHER.addURI(FileNumberContract.CONTENT_AUTHORITY, FileNumberContract.BabyFileNumbers.PATH, BABY_FILES);
        MATCHER.addURI(FileNumberContract.CONTENT_AUTHORITY, FileNumberContract.GuidePath.PATH, GUIDE_PATH);
    }

    private Database mDatabase;

    @Override
    public boolean onCreate() {
        // The helper creates the database only on the first getReadableDatabase or
        // getWritableDatabase call, which runs Database.onCreate.
        mDatabase = new Database(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mDatabase.getReadableDatabase().query(table(uri), projection, where(selection),
                args(uri, selectionArgs), null, null, sortOrder);
        // Registers the cursor on this uri, so the notifyChange calls in insert, delete and update
        // make observers reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The account comes from the uri and overwrites any bduss in the values. The caller's
        // values stay untouched because a copy is written.
        row.put(FileNumberContract.PARAM_BDUSS, bduss(uri));
        // Both tables are UNIQUE with ON CONFLICT REPLACE, so inserting an existing key deletes
        // the old row and adds a new one with a new _id. A failed insert returns -1, which is
        // turned into a null result below.
        long id = mDatabase.getWritableDatabase().insert(table(uri), null, row);
        getContext().getContentResolver().notifyChange(uri, null, false);
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase().delete(table(uri), where(selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null, false);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The values are written as given; the account clause from where() keeps the update to the
        // uri's account rows.
        int count = mDatabase.getWritableDatabase().update(table(uri), values, where(selection),
                args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null, false);
        return count;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case BABY_FILES:
                return FileNumberContract.BabyFileNumbers.PATH;
            case GUIDE_PATH:
                return FileNumberContract.GuidePath.PATH;
            default:
                // Any other uri fails here, before the database is touched.
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    private static String bduss(Uri uri) {
        String bduss = uri.getQueryParameter(FileNumberContract.PARAM_BDUSS);
        // A uri without the parameter yields an empty string instead of null, so args() never puts
        // null in its first slot.
        return bduss == null ? "" : bduss;
    }

    private static String where(String selection) {
        String account = FileNumberContract.PARAM_BDUSS + "=?";
        // For example, selection "guide_path=? COLLATE NOCASE" becomes "bduss=? AND (guide_path=?
        // COLLATE NOCASE)". The parentheses keep an OR in the caller's selection from escaping the
        // account filter.
        return TextUtils.isEmpty(selection) ? account : account + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        // There is one slot more than the caller's arguments, and the account goes first because
        // its placeholder comes first in where(). For example, ["/a/"] becomes [bduss, "/a/"], and
        // null gives just [bduss].
        String[] args = new String[extra + 1];
        args[0] = bduss(uri);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    private static final class Database extends SQLiteOpenHelper {

        Database(Context context) {
            // The file is filenum.db at version 1; onCreate runs only when that file does not
            // exist yet.
            super(context, "filenum.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One row per account, person and file; inserting the same triple again replaces the
            // row.
            db.execSQL("CREATE TABLE " + FileNumberContract.BabyFileNumbers.PATH + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bduss TEXT NOT NULL,"
                    + "person_id TEXT NOT NULL,"
                    + "baby_fid INTEGER NOT NULL,"
                    + "UNIQUE(bduss, person_id, baby_fid) ON CONFLICT REPLACE)");
            // The count and flag columns default to 0, so an insert may carry only the path.
            // Account and path together are unique, with replace on conflict.
            db.execSQL("CREATE TABLE " + FileNumberContract.GuidePath.PATH + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bduss TEXT NOT NULL,"
                    + "guide_path TEXT NOT NULL,"
                    + "picture_number INTEGER NOT NULL DEFAULT 0,"
                    + "is_root_direct_dir INTEGER NOT NULL DEFAULT 0,"
                    + "is_switch_ok INTEGER NOT NULL DEFAULT 0,"
                    + "ignore_guide_normal_album INTEGER NOT NULL DEFAULT 0,"
                    + "UNIQUE(bduss, guide_path) ON CONFLICT REPLACE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
