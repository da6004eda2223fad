/*
 * Serves the open_files table through a ContentProvider, backed by a SQLite helper that creates
 * the table when the database is first created. Each entry point first checks that the URI is
 * exactly the files collection, then runs the matching SQLite call with the caller's selection.
 * Writes notify observers of that URI, with insert notifying only when a row was added. Cursors
 * returned by query are registered on the same URI, so they learn of those writes.
 */
package com.baidu.netdisk.open.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * OpenStorageContract的provider，数据存于open_storage.db
 */
public class OpenStorageProvider extends ContentProvider {

    /**
     * Match code for the files collection. Only ".../files" itself maps to it, so a URI with an
     * appended row id such as ".../files/5" is rejected by check.
     */
    private static final int FILES = 1;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(OpenStorageContract.AUTHORITY, "files", FILES);
    }

    private Helper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new Helper(getContext());
        return true;
    }

    /**
     * Throws IllegalArgumentException for any URI other than the files collection, so each
     * operation below fails before it touches the database.
     */
    private static void check(Uri uri) {
        if (MATCHER.match(uri) != FILES) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        Cursor cursor = mHelper.getReadableDatabase().query(OpenStorageContract.Files.TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notifications on the queried URI, which pairs with the
        // notifyChange calls in insert, delete and update.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        check(uri);
        return "vnd.android.cursor.dir/vnd.netdisk.open.file";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        long id = mHelper.getWritableDatabase().insert(OpenStorageContract.Files.TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure. In that case null is returned and no
        // observer is notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI has the new row id appended, so id 7 gives ".../files/7". check does
        // not accept that URI in later calls.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        int count = mHelper.getWritableDatabase().delete(OpenStorageContract.Files.TABLE, selection, selectionArgs);
        // Observers are notified even when no row was deleted; update below does the same.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        int count = mHelper.getWritableDatabase().update(OpenStorageContract.Files.TABLE, values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Helper for open_storage.db at schema version 1, whose onCreate builds the single table.
     */
    private static class Helper extends BaseDatabaseHelper {

        Helper(android.content.Context context) {
            super(context, "open_storage.db", null, 1);
        }

        @Override
        protected IUpgradable getUpgradable() {
            return null;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // remote_url is the only required column, and state falls back to 0 when an insert
            // leaves it out. IF NOT EXISTS lets the statement run against a database that already
            // has the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + OpenStorageContract.Files.TABLE + "("
                    + OpenStorageContract.Files.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + OpenStorageContract.Files.REMOTE_URL + " TEXT NOT NULL,"
                    + OpenStorageContract.Files.LOCAL_URL + " TEXT,"
                    + OpenStorageContract.Files.SESSION_ID + " TEXT,"
                    + OpenStorageContract.Files.STATE + " INTEGER DEFAULT 0)");
        }
    }
}
