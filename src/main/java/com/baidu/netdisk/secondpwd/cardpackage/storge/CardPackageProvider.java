/*
 * Keeps card types in one SQLite table whose account column holds the BDUSS taken from each uri's
 * query. Every public call first runs account(), then adds that account to the row or to the
 * selection, so each read and write stays within one account. Writes notify observers of the uri
 * only when rows changed. insert and bulkInsert copy the caller's values before adding the
 * account.
 */
package com.baidu.netdisk.secondpwd.cardpackage.storge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.IUpgradable;

/**
 * The provider of CardPackageContract, in card_package.db. Each row belongs to the account whose
 * BDUSS the uri names; a uri without one reaches nothing.
 */
public class CardPackageProvider extends ContentProvider {

    /**
     * The only code MATCHER knows. A row uri such as types/7 does not match it, so rows are
     * reached through the types uri with a selection.
     */
    private static final int TYPES = 1;

    /**
     * The column holding the BDUSS. It is not among the contract's columns, and this provider
     * fills it in on every insert.
     */
    private static final String ACCOUNT = "account";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CardPackageContract.AUTHORITY, "types", TYPES);
    }

    private Helper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new Helper(getContext());
        return true;
    }

    private static String account(Uri uri) {
        String bduss = uri.getQueryParameter(CardPackageContract.PARAM_BDUSS);
        // Both checks matter: the match rejects other paths, and the BDUSS check rejects a types
        // uri with no account. Either case ends in IllegalArgumentException before any database
        // work.
        if (MATCHER.match(uri) != TYPES || TextUtils.isEmpty(bduss)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return bduss;
    }

    private static String where(String selection) {
        // The caller's selection is bracketed so an OR inside it stays within the account test:
        // "type=1 OR type=2" becomes "(type=1 OR type=2) AND account=?". An empty selection leaves
        // only the account test.
        return TextUtils.isEmpty(selection) ? ACCOUNT + "=?" : "(" + selection + ") AND " + ACCOUNT + "=?";
    }

    private static String[] args(String[] selectionArgs, String account) {
        // The account is bound last to fill the trailing ?: {"3"} gives {"3", bduss}, and null
        // gives {bduss}.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = account;
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String account = account(uri);
        Cursor cursor = mHelper.getReadableDatabase().query(CardPackageContract.CardPackageType.TABLE, projection,
                where(selection), args(selectionArgs, account), null, null,
                sortOrder == null ? CardPackageContract.CardPackageType.VIEW_POSITION : sortOrder);
        // The cursor watches the same account uri that writes notify, so a reader hears of later
        // changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Called only to reject an unknown uri; every accepted uri names a set of type rows.
        account(uri);
        return "vnd.android.cursor.dir/vnd.netdisk.cardpackage.type";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The copy keeps the caller's values free of the account column.
        ContentValues row = new ContentValues(values);
        row.put(ACCOUNT, account(uri));
        long id = mHelper.getWritableDatabase().insert(CardPackageContract.CardPackageType.TABLE, null, row);
        // SQLiteDatabase.insert returns -1 on failure, and then there is neither a row uri nor a
        // notification.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String account = account(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // The whole batch commits together. A row the insert refuses, such as one without type, is
        // only left out of the count. An exception skips setTransactionSuccessful, so
        // endTransaction rolls every row back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                ContentValues row = new ContentValues(value);
                row.put(ACCOUNT, account);
                if (db.insert(CardPackageContract.CardPackageType.TABLE, null, row) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification covers the whole batch, and none is sent when no row went in.
        notifyChange(uri, count);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String account = account(uri);
        int count = mHelper.getWritableDatabase().delete(CardPackageContract.CardPackageType.TABLE,
                where(selection), args(selectionArgs, account));
        notifyChange(uri, count);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String account = account(uri);
        int count = mHelper.getWritableDatabase().update(CardPackageContract.CardPackageType.TABLE, values,
                where(selection), args(selectionArgs, account));
        notifyChange(uri, count);
        return count;
    }

    /**
     * Readers hear of a change only when rows changed (a list that stays empty is not reloaded).
     */
    private void notifyChange(Uri uri, int count) {
        // A count of 0 sends nothing, so deleting from an already empty set wakes no reader.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static class Helper extends BaseDatabaseHelper {

        Helper(Context context) {
            super(context, "card_package.db", null, 1);
        }

        @Override
        protected IUpgradable getUpgradable() {
            return null;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The account and type columns are NOT NULL, so a row without type fails to insert.
            // The other number columns default to 0 when absent.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + CardPackageContract.CardPackageType.TABLE + "("
                    + CardPackageContract.CardPackageType.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + ACCOUNT + " TEXT NOT NULL,"
                    + CardPackageContract.CardPackageType.NAME + " TEXT,"
                    + CardPackageContract.CardPackageType.TYPE + " INTEGER NOT NULL,"
                    + CardPackageContract.CardPackageType.CARD_OPT_SOURCE + " INTEGER DEFAULT 0,"
                    + CardPackageContract.CardPackageType.VALIDATE + " INTEGER DEFAULT 0,"
                    + CardPackageContract.CardPackageType.VIEW_POSITION + " INTEGER DEFAULT 0,"
                    + CardPackageContract.CardPackageType.VIEW_TYPE + " INTEGER DEFAULT 0)");
        }
    }
}
