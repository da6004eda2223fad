/*
 * Serves the transfer-assistant send and receiver tables through a per-account SQLite helper, and
 * closes that helper on request. Each data operation first gets the helper, which exists only
 * while the account has a uid and a bduss. It then checks that the URI's bduss equals the current
 * account's, and only then picks the table from the URI code. Changes notify observers of the
 * request URI unless the inherited suppress flag is set, and a close request drops the helper so
 * the next access reopens it.
 */
package com.baidu.netdisk.xpan.provider.transmission;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.db.BaseContentProvider;
import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.TableBuilder;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

/**
 * 提供用户数据的ContentProvider
 *
 */
@Instrumented
public class TransAssistantProvider extends BaseContentProvider {

    /**
     * Guards creation of mDatabaseHelper; it is static, so every instance of this provider shares
     * it.
     */
    private final static Object sLock = new Object();
    private BaseDatabaseHelper mDatabaseHelper;
    private UriMatcher mUriMatcher = null;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Built when the provider is attached: code 0 is close, 1 is the receiver list and 2 is
        // the send list, and getTableBuilder maps only 1 and 2 to tables.
        mUriMatcher = buildUriMatcher();
    }

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = TransAssistantContract.AUTHORITY;
        matcher.addURI(authority, "close_database", 0);
        matcher.addURI(authority, "trans_receiver_list", 1);
        matcher.addURI(authority, "trans_send_list", 2);
        return matcher;
    }

    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        return null;
    }

    @Override
    protected Uri insert2(final Uri uri, final ContentValues values) {
        BaseDatabaseHelper bdh = getDatabaseHelper();
        if (bdh == null) {
            return null;
        }

        String bduss = TransAssistantContract.getBdussParam(uri);
        if (!isBdussValid(bduss)) {
            return null;
        }

        SQLiteDatabase db = bdh.getWritableDatabase();
        int match = mUriMatcher.match(uri);
        // Stays 0 when the URI matches neither table or the insert throws, so observers are
        // notified only when a row was added.
        long insertedId = 0;
        switch (match) {
            case 1:
                try {
                    insertedId = XraySqliteInstrument.insert(db, "trans_receiver_list", null, values);
                } catch (Exception e) {
                    Logger2.e("TransAssistantProvider", e.getMessage(), e);
                }
                break;
            case 2:
                try {
                    insertedId = XraySqliteInstrument.insert(db, "trans_send_list", null, values);
                } catch (Exception e) {
                    Logger2.e("TransAssistantProvider", e.getMessage(), e);
                }
                break;
        }
        if (insertedId > 0) {
            onInserted(uri, values);
        }
        // The request URI is returned whatever the outcome, not a URI naming the new row.
        return uri;
    }

    @Override
    protected int delete2(final Uri uri, final String where, final String[] whereArgs) {
        SQLiteOpenHelper helper = getDatabaseHelper();
        if (helper == null) {
            // -1 means there is no database or the bduss does not match, unlike 0, which means no
            // row matched.
            return -1;
        }

        String bduss = TransAssistantContract.getBdussParam(uri);
        if (!isBdussValid(bduss)) {
            return -1;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        // Throws UnsupportedOperationException for the close URI or any unknown URI.
        TableBuilder builder = getTableBuilder(uri);
        int deleted = builder.where(where, whereArgs).delete(db);
        onDeleted(uri);
        return deleted;
    }

    @Override
    protected int update2(final Uri uri, final ContentValues values, final String where,
                          final String[] whereArgs) {

        // The close request is handled before the helper and bduss checks, so it works even with
        // no logged-in account and always reports 1.
        if (mUriMatcher.match(uri) == 0) {
            close();
            Logger2.d("TransAssistantProvider", "close db");
            onUpdated(uri, values);
            return 1;
        }

        SQLiteOpenHelper helper = getDatabaseHelper();
        if (helper == null) {
            return -1;
        }

        String bduss = TransAssistantContract.getBdussParam(uri);
        if (!isBdussValid(bduss)) {
            return -1;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        TableBuilder builder = getTableBuilder(uri);
        int count = builder.where(where, whereArgs).update(db, values);
        onUpdated(uri, values);
        return count;
    }

    @Override
    protected void checkBatchPermission(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        // Without a database the helper is dropped and the method returns without throwing.
        if (db == null) {
            Logger2.d("TransAssistantProvider", "db is null");
            close();
            return;
        }

        String bduss = TransAssistantContract.getBdussParam(uri);
        if (!isBdussValid(bduss)) {
            Logger2.d("TransAssistantProvider", "bduss is invalid");
            // An open transaction is ended before the helper is closed; the exception then reports
            // the logged-out user to the batch caller.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            close();
            throw new OperationApplicationException("user is logout");
        }
    }

    @Override
    protected boolean isYieldAllowed(SQLiteDatabase db, Uri uri) {
        // Batches may yield between operations on data URIs, but not on the close request.
        return mUriMatcher.match(uri) != 0;
    }

    @Nullable
    @Override
    protected Cursor query2(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteOpenHelper helper = getDatabaseHelper();
        if (helper == null) {
            return null;
        }

        String bduss = TransAssistantContract.getBdussParam(uri);
        if (!isBdussValid(bduss)) {
            return null;
        }

        // Opens the writable database even for reads, which also creates the database file if it
        // is missing.
        SQLiteDatabase db = helper.getWritableDatabase();
        TableBuilder builder = getTableBuilder(uri);

        Cursor cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        if ((cursor != null) && (getContext() != null)) {
            // Registering the request URI lets its observers receive the notifyChange2 calls made
            // after inserts, updates and deletes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        getDatabaseHelper();
        return true;
    }

    @Override
    public BaseDatabaseHelper getDatabaseHelper() {
        // Both a uid and a bduss are required; without either there is no helper, and callers
        // return null or -1.
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            Logger2.d("TransAssistantProvider", "uid is empty");
            return null;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        if ((mDatabaseHelper == null) && (!TextUtils.isEmpty(bduss))) {
            synchronized (sLock) {
                bduss = AccountUtils.getInstance().getBduss();
                // bduss is read again inside the lock, so a logout between the first check and
                // taking the lock prevents creating a helper.
                if ((mDatabaseHelper == null) && (!TextUtils.isEmpty(bduss))) {
                    // The helper receives the uid, not the bduss, which only gates creation and
                    // request checks.
                    mDatabaseHelper = new TransAssistantDatabaseHelper(getContext(), uid);
                }
            }
        }
        return mDatabaseHelper;
    }

    /**
     * 数据库插入后调用此方法发送notification
     */
    @Override
    public void onInserted(final Uri uri, final ContentValues values) {
        notifyChange2(uri);
    }

    /**
     * 数据库更新后调用此方法发送notification
     */
    @Override
    public void onUpdated(final Uri uri, final ContentValues values) {
        notifyChange2(uri);
    }

    /**
     * 数据库删除后调用此方法发送notification
     */
    @Override
    public void onDeleted(final Uri uri) {
        notifyChange2(uri);
    }

    private void notifyChange2(final Uri uri) {
        if (mSuppressNotify.get()) {
            return;
        }

        Context ctx = getContext();
        if (ctx != null) {
            // Sent with no observer excluded and without asking for a network sync.
            ctx.getContentResolver().notifyChange(uri, null, false);
        }
    }

    private boolean isBdussValid(String bduss) {
        // Rejects empty values and any bduss other than the current account's, so requests built
        // before an account switch fail.
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    private void close() {
        if (mDatabaseHelper == null) {
            return;
        }
        mDatabaseHelper.close();
        // Cleared so that getDatabaseHelper builds a new helper on the next request.
        mDatabaseHelper = null;
    }

    private TableBuilder getTableBuilder(Uri uri) {
        final TableBuilder builder = new TableBuilder();
        switch (mUriMatcher.match(uri)) {
            case 1:
                return builder.forTable("trans_receiver_list");
            case 2:
                return builder.forTable("trans_send_list");
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

    }
}
