/*
 * Serves a single table, "list", of the account's smart-program database, plus a "close_database"
 * path that update uses to release the helper. The uri matcher is built in attachInfo, which the
 * platform calls before any request reaches the provider. Each request takes the helper from
 * getDatabaseHelper, which opens a database keyed by the current bduss and replaces it when the
 * bduss changes. It then checks the uri's bduss against the account before touching the table. A
 * static lock guards opening, swapping and closing the helper.
 */
package com.baidu.netdisk.xpan.provider.aiapps;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.db.BaseContentProvider;
import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.TableBuilder;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * Serves the smart-program table of the signed-in account (AiAppsContract). A uri whose bduss is not
 * the signed-in account's reads and writes nothing.
 */
public class AiAppsProvider extends BaseContentProvider {

    private static final String TAG = "AiAppsProvider";

    /**
     * Only update2 acts on close_database; insert2 returns null for it, and delete2 and query2
     * throw UnsupportedOperationException through table().
     */
    private static final int CLOSE_DATABASE = 0;

    private static final int LIST = 1;

    private static final Object sLock = new Object();

    private BaseDatabaseHelper mDatabaseHelper;

    /** The account whose database mDatabaseHelper opened. */
    private String mHelperBduss;

    private UriMatcher mUriMatcher;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AiAppsContract.CONTENT_AUTHORITY, "close_database", CLOSE_DATABASE);
        mUriMatcher.addURI(AiAppsContract.CONTENT_AUTHORITY, "list", LIST);
    }

    /**
     * The database of the signed-in account, opened on first use (and again after a switch of
     * account).
     */
    @Override
    public BaseDatabaseHelper getDatabaseHelper() {
        // Keyed by bduss, not uid: the bduss is what AiAppsDatabaseHelper receives as its second
        // argument.
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return null;
        }
        synchronized (sLock) {
            // For example, with a helper opened under "x" and the account now "y", x's helper is
            // closed and cleared, then the next block opens one for "y".
            if (mDatabaseHelper != null && !bduss.equals(mHelperBduss)) {
                mDatabaseHelper.close();
                mDatabaseHelper = null;
            }
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new AiAppsDatabaseHelper(getContext(), bduss);
                mHelperBduss = bduss;
            }
            return mDatabaseHelper;
        }
    }

    private boolean isBdussValid(Uri uri) {
        String bduss = AiAppsContract.getBdussParam(uri);
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    private TableBuilder table(Uri uri) {
        // Only the list path has a table here; a close_database uri reaching this point through
        // delete or query throws.
        if (mUriMatcher.match(uri) != LIST) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return new TableBuilder().forTable("list");
    }

    @Override
    protected Uri insert2(Uri uri, ContentValues values) {
        BaseDatabaseHelper helper = getDatabaseHelper();
        // Insert refuses quietly, returning null, when there is no account, the bduss is
        // mismatched or the path is anything but list.
        if (helper == null || !isBdussValid(uri) || mUriMatcher.match(uri) != LIST) {
            return null;
        }
        // insert returns -1 on failure; the hook fires only for a positive id.
        long id = helper.getWritableDatabase().insert("list", null, values);
        if (id > 0) {
            onInserted(uri, values);
        }
        return uri;
    }

    @Override
    protected int update2(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // The close request is handled before the bduss check, so any uri on this path closes the
        // helper whatever its bduss, and it always reports 1; the next request reopens through
        // getDatabaseHelper.
        if (mUriMatcher.match(uri) == CLOSE_DATABASE) {
            close();
            return 1;
        }
        BaseDatabaseHelper helper = getDatabaseHelper();
        if (helper == null || !isBdussValid(uri)) {
            return -1;
        }
        int count = table(uri).where(where, whereArgs).update(helper.getWritableDatabase(), values);
        onUpdated(uri, values);
        return count;
    }

    @Override
    protected int delete2(Uri uri, String where, String[] whereArgs) {
        BaseDatabaseHelper helper = getDatabaseHelper();
        if (helper == null || !isBdussValid(uri)) {
            return -1;
        }
        int count = table(uri).where(where, whereArgs).delete(helper.getWritableDatabase());
        onDeleted(uri);
        return count;
    }

    @Override
    protected Cursor query2(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
        BaseDatabaseHelper helper = getDatabaseHelper();
        if (helper == null || !isBdussValid(uri)) {
            return null;
        }
        Cursor cursor = table(uri).where(selection, selectionArgs)
                .query(helper.getWritableDatabase(), projection, sortOrder);
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    protected void checkBatchPermission(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        // Here a null database is not refused; only the uri's bduss decides.
        if (!isBdussValid(uri)) {
            Logger2.d(TAG, "bduss is invalid");
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            throw new OperationApplicationException("user is logout");
        }
    }

    private void close() {
        // mHelperBduss is left as it was; the null helper alone makes getDatabaseHelper open a new
        // one on the next request.
        synchronized (sLock) {
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
                mDatabaseHelper = null;
            }
        }
    }
}
