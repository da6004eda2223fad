/*
 * Each call passes through database(), which turns the uri's bduss into a database file name and
 * keeps one open helper per bduss. The call then runs on the single search_history table. Queries
 * register the request uri for notifications, and writes notify that same uri. An open history
 * list therefore reloads after any insert, and after a delete or update that changed rows.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the search history, one small database per account (the BDUSS in the uri picks it).
 */
public class SearchHistoryProvider extends ContentProvider {

    /**
     * Keyed by bduss, with a missing parameter stored under the empty key; guarded by database()'s
     * lock.
     */
    private final Map<String, SQLiteOpenHelper> mHelpers = new HashMap<String, SQLiteOpenHelper>();

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each database is created on first use.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = database(uri).query(SearchHistoryContract.SearchHistory.TABLE, projection,
                selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this exact uri, so only notifications for the same account's uri
        // reload it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database(uri).insert(SearchHistoryContract.SearchHistory.TABLE, null, values);
        // Sent even when the insert failed and returned -1.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database(uri).delete(SearchHistoryContract.SearchHistory.TABLE, selection,
                selectionArgs);
        // A delete that matched nothing, such as addHistory removing a text never searched before,
        // sends no notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database(uri).update(SearchHistoryContract.SearchHistory.TABLE, values,
                selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return count;
    }

    private synchronized SQLiteDatabase database(Uri uri) {
        String bduss = uri.getQueryParameter(SearchHistoryContract.PARAM_BDUSS);
        // A missing bduss and an empty one share the same key and the same file,
        // search_history.db; SearchHistoryContract already sends an empty value for a null bduss.
        if (bduss == null) {
            bduss = "";
        }
        SQLiteOpenHelper helper = mHelpers.get(bduss);
        if (helper == null) {
            // Other accounts get a file named by the hex of the bduss hash, e.g. a hash of 255
            // gives search_history_ff.db.
            String name = TextUtils.isEmpty(bduss) ? "search_history.db"
                    : "search_history_" + Integer.toHexString(bduss.hashCode()) + ".db";
            helper = new HistoryDatabase(getContext(), name);
            mHelpers.put(bduss, helper);
        }
        // Opening the writable database runs HistoryDatabase.onCreate the first time a new file is
        // used.
        return helper.getWritableDatabase();
    }

    private static final class HistoryDatabase extends SQLiteOpenHelper {

        HistoryDatabase(Context context, String name) {
            // Version 1 with a CREATE IF NOT EXISTS schema; onUpgrade runs only if this number is
            // raised.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SearchHistoryContract.SearchHistory.TABLE + " ("
                    + SearchHistoryContract.SearchHistory.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SearchHistoryContract.SearchHistory.SEARCH_TEXT + " TEXT NOT NULL,"
                    + SearchHistoryContract.SearchHistory.SEARCHED_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
