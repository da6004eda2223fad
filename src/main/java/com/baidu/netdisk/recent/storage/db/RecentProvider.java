/*
 * Serves the recent records and files tables from one SQLite database, mapping each URI through
 * MATCHER to a table and a filter. Queries add the not-deleted condition. For records/# and the
 * file kind URIs, they bind the URI's value as the first argument, ahead of the caller's. Writes
 * go through table(), which accepts only the records and files URIs. Every write notifies the
 * authority's base URI, which reaches each cursor whose notification URI lies under it, so record
 * and file lists reload together.
 */
package com.baidu.netdisk.recent.storage.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * The recently used records and their files (see RecentContract). Records and files that the
 * server deleted stay in the tables with their deleted flag set and are not listed.
 */
public class RecentProvider extends ContentProvider {

    private static final int RECORDS = 1;
    private static final int RECORDS_OF_SOURCE = 2;
    private static final int FILES = 3;
    private static final int AUDIO = 4;
    private static final int VIDEO = 5;
    private static final int IMAGE = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = RecentContract.CONTENT_AUTHORITY;
        MATCHER.addURI(authority, RecentContract.PATH_RECORDS, RECORDS);
        // The # wildcard matches only a numeric segment, so records/9 hits this code, while
        // records/abc matches nothing and makes query throw.
        MATCHER.addURI(authority, RecentContract.PATH_RECORDS + "/#", RECORDS_OF_SOURCE);
        MATCHER.addURI(authority, RecentContract.PATH_FILES, FILES);
        MATCHER.addURI(authority, RecentContract.PATH_FILES + "/" + RecentContract.PATH_AUDIO, AUDIO);
        MATCHER.addURI(authority, RecentContract.PATH_FILES + "/" + RecentContract.PATH_VIDEO, VIDEO);
        MATCHER.addURI(authority, RecentContract.PATH_FILES + "/" + RecentContract.PATH_IMAGE, IMAGE);
    }

    private RecentDatabase mDatabase;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        mDatabase = new RecentDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        String table;
        String where;
        String[] args = selectionArgs;
        switch (match) {
            case RECORDS:
                table = RecentContract.Records.TABLE;
                where = RecentContract.Records.DELETED + "=0";
                break;
            case RECORDS_OF_SOURCE:
                table = RecentContract.Records.TABLE;
                where = RecentContract.Records.DELETED + "=0 AND " + RecentContract.Records.ACTION_TYPE + "=?";
                // The action type comes first in the arguments because its placeholder precedes
                // the caller's selection in the WHERE clause; for records/9 with caller args ["x"]
                // this gives ["9", "x"].
                args = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case FILES:
                table = RecentContract.Files.TABLE;
                where = RecentContract.Files.DELETED + "=0";
                break;
            case AUDIO:
            case VIDEO:
            case IMAGE:
                table = RecentContract.Files.TABLE;
                where = RecentContract.Files.DELETED + "=0 AND file_category=?";
                // For files/video the video category constant is bound to file_category, so only
                // rows of that category are returned.
                args = prepend(String.valueOf(category(match)), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        // The caller's selection is wrapped in parentheses so an OR inside it stays combined with
        // the built conditions rather than loosening them.
        if (!TextUtils.isEmpty(selection)) {
            where = where + " AND (" + selection + ")";
        }
        if (TextUtils.isEmpty(sortOrder)) {
            // Both tables have op_time and _id columns, so this default order works for records
            // and files alike: newest first, ties in insertion order.
            sortOrder = RecentContract.Records.OP_TIME + " DESC, _id ASC";
        }
        Cursor cursor = mDatabase.getReadableDatabase().query(table, projection, where, args, null, null,
                sortOrder);
        // Registering the requested URI lets notifyChange on the base URI reach this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 on failure, and the caller then gets null instead of a URI; on success
        // the new row id is appended, for example files/42.
        long id = mDatabase.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String table = table(uri);
        int count = 0;
        // All rows go in one transaction; if an exception leaves the loop, endTransaction without
        // the success mark rolls every insert of the batch back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Null entries are skipped and failed inserts (result -1) are not counted, so the
                // returned count can be below values.length.
                if (value != null && db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are removed for good here, unlike rows hidden through the deleted flag, and the
        // caller's selection is used unchanged.
        int count = mDatabase.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        // A change of either table changes what both the record and the file lists show.
        getContext().getContentResolver().notifyChange(RecentContract.BASE_CONTENT_URI, null, false);
    }

    /**
     * Maps a URI to its writable table. The number in records/# only selects the records table and
     * does not narrow the write, and the audio, video and image URIs are rejected.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RECORDS:
            case RECORDS_OF_SOURCE:
                return RecentContract.Records.TABLE;
            case FILES:
                return RecentContract.Files.TABLE;
            default:
                throw new IllegalArgumentException("not writable: " + uri);
        }
    }

    /**
     * Only called with AUDIO, VIDEO or IMAGE, so the default branch stands for IMAGE.
     */
    private static int category(int match) {
        switch (match) {
            case AUDIO:
                return CloudFileContract.CATEGORY_AUDIO;
            case VIDEO:
                return CloudFileContract.CATEGORY_VIDEO;
            default:
                return CloudFileContract.CATEGORY_IMAGE;
        }
    }

    private static String[] prepend(String first, String[] rest) {
        // With no caller arguments the result holds only the prepended value.
        if (rest == null) {
            return new String[]{first};
        }
        String[] args = new String[rest.length + 1];
        args[0] = first;
        System.arraycopy(rest, 0, args, 1, rest.length);
        return args;
    }

    private static final class RecentDatabase extends SQLiteOpenHelper {

        RecentDatabase(Context context) {
            super(context, "recent_records.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // deleted defaults to 0, so inserted rows that leave it out are listed by query.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + RecentContract.Records.TABLE + " ("
                    + RecentContract.Records._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + RecentContract.Records.RECORD_ID + " TEXT NOT NULL,"
                    + RecentContract.Records.GROUP_ID + " TEXT,"
                    + RecentContract.Records.GROUP_KEY + " TEXT,"
                    + RecentContract.Records.TYPE + " INTEGER,"
                    + RecentContract.Records.TITLE + " TEXT,"
                    + RecentContract.Records.COUNT + " INTEGER,"
                    + RecentContract.Records.ACTION_TYPE + " INTEGER,"
                    + RecentContract.Records.EXTRA_INFO + " TEXT,"
                    + RecentContract.Records.OP_TIME + " INTEGER,"
                    + RecentContract.Records.DELETED + " INTEGER DEFAULT 0)");
            // Besides record_id, group_id, op_time and deleted, the columns carry the cloud file
            // table's names, so a cloud file's values can be stored here and read back by the file
            // list code.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + RecentContract.Files.TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + RecentContract.Files.RECORD_ID + " TEXT NOT NULL,"
                    + RecentContract.Files.GROUP_ID + " TEXT,"
                    + "fid INTEGER,"
                    + "state INTEGER DEFAULT 0,"
                    + "isdir INTEGER,"
                    + "file_size INTEGER,"
                    + "server_ctime INTEGER,"
                    + "server_mtime INTEGER,"
                    + "client_ctime INTEGER,"
                    + "client_mtime INTEGER,"
                    + "server_path TEXT,"
                    + "file_name TEXT,"
                    + "file_md5 TEXT,"
                    + "file_property INTEGER,"
                    + "parent_path TEXT,"
                    + "file_category INTEGER,"
                    + "file_is_collection INTEGER DEFAULT 0,"
                    + "is_my_shared_root_directory INTEGER DEFAULT 0,"
                    + "image_status INTEGER DEFAULT 0,"
                    + RecentContract.Files.OP_TIME + " INTEGER,"
                    + RecentContract.Files.DELETED + " INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
