/*
 * Serves two tables of one SQLite database, mapping the schedule and shown URIs through a
 * UriMatcher to table names; any other URI makes table() throw IllegalArgumentException. Writes
 * that change rows notify the URI's observers, and each cursor from query is registered on the
 * same URI so it sees those changes. applyBatch wraps the framework's per-operation dispatch in
 * one transaction.
 */
package com.baidu.netdisk.advertise.storage.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * Serves {@link AdvertiseContract}. A change to a table is notified on its content URI, which the
 * advert managers observe to reload.
 */
public class AdvertiseProvider extends ContentProvider {

    private static final int SCHEDULE = 1;
    private static final int SHOWN = 2;

    /**
     * Only the bare collection paths match; a row URI such as schedule/5, which insert returns,
     * does not resolve here.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AdvertiseContract.AUTHORITY, "schedule", SCHEDULE);
        MATCHER.addURI(AdvertiseContract.AUTHORITY, "shown", SHOWN);
    }

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database file is opened and its tables created on
        // the first getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case SCHEDULE:
                return AdvertiseContract.Schedule.TABLE;
            case SHOWN:
                return AdvertiseContract.Shown.TABLE;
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
        // Registering the cursor on the queried URI is what lets notifyChange on that URI reach
        // whoever holds it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; then no change is notified and null is
        // returned.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // Returns the collection URI with the new row id appended, e.g. /42 for row 42.
        return uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // A delete or update that touched no rows sends no notification.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Runs the operations in one transaction, so a replaced advert table is never seen half written.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch calls this provider's insert, delete and update for each operation;
            // they use the same database object, so all join this transaction. An exception skips
            // setTransactionSuccessful, so endTransaction rolls everything back.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        // getContext() can be null, and then the notification is skipped.
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1; onUpgrade does nothing, so raising this number alone changes no table.
            super(context, "advertise.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables use an autoincrement _id, which gives the insertion order AdvertiseDao
            // sorts by. The schedule's ad_id and pos_id are NOT NULL, matching the checks
            // buildReplaceOperations makes before inserting.
            db.execSQL("CREATE TABLE " + AdvertiseContract.Schedule.TABLE + " ("
                    + AdvertiseContract.Schedule._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AdvertiseContract.Schedule.AD_ID + " TEXT NOT NULL, "
                    + AdvertiseContract.Schedule.POS_ID + " TEXT NOT NULL, "
                    + AdvertiseContract.Schedule.START + " INTEGER, "
                    + AdvertiseContract.Schedule.END + " INTEGER, "
                    + AdvertiseContract.Schedule.DATA + " TEXT)");
            db.execSQL("CREATE TABLE " + AdvertiseContract.Shown.TABLE + " ("
                    + AdvertiseContract.Shown._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AdvertiseContract.Shown.AD_ID + " TEXT NOT NULL, "
                    + AdvertiseContract.Shown.UID + " TEXT, "
                    + AdvertiseContract.Shown.SHOWN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
