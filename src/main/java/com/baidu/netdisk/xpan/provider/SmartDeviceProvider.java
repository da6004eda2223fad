/*
 * Serves the smart-device and device-push tables of the signed-in account through a content
 * provider. Each request first resolves its database through getDatabase, which checks the uri's
 * bduss parameter against the current account and then asks getDatabaseHelper for the helper
 * opened under the current uid. It then maps the uri path to one of eight fixed table names. The
 * helper is kept across calls and swapped under a static lock when the uid changes. After a write,
 * the operation calls the base class's onInserted, onUpdated or onDeleted hook, and batches pass
 * through checkBatchPermission.
 */
package com.baidu.netdisk.xpan.provider;

import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;
import com.baidu.netdisk.kernel.architecture.db.BaseContentProvider;
import com.baidu.netdisk.kernel.architecture.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.architecture.db.TableBuilder;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * Provider of SmartDeviceContract. It opens the signed-in account's database and refuses uris whose
 * bduss is not that account's, so a request made before a logout cannot touch the next account.
 */
public class SmartDeviceProvider extends BaseContentProvider {

    private static final String TAG = "SmartDeviceProvider";

    /**
     * Match codes for the table paths; they only need to be distinct and different from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int DEVICES = 1;

    private static final int PLAYLIST = 2;

    private static final int AUDIOS = 3;

    private static final int NAS_FILES = 4;

    private static final int IMAGES = 5;

    private static final int COLLECTION_IMAGES = 6;

    private static final int PUSH_TRANSFERS = 7;

    private static final int PUSH_DEVICES = 8;

    /**
     * Static, so helper swaps are serialized across every instance of this provider in the
     * process, while the helper fields themselves belong to each instance.
     */
    private static final Object sLock = new Object();

    /**
     * Matching uses the authority plus an exact table name; query parameters such as bduss do not
     * affect it, while an appended id or extra segment does not match, and getTable then throws.
     */
    private final UriMatcher mUriMatcher = buildUriMatcher();

    private BaseDatabaseHelper mDatabaseHelper;

    /**
     * The uid the current helper was opened for; each getDatabaseHelper call compares it to decide
     * whether to reopen.
     */
    private String mDatabaseUid;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(SmartDeviceContract.AUTHORITY, SmartDeviceContract.Devices.TABLE, DEVICES);
        matcher.addURI(SmartDeviceContract.AUTHORITY, SmartDeviceContract.PlaylistContract.TABLE, PLAYLIST);
        matcher.addURI(SmartDeviceContract.AUTHORITY, SmartDeviceContract.Audios.TABLE, AUDIOS);
        matcher.addURI(SmartDeviceContract.AUTHORITY, SmartDeviceContract.NasFiles.TABLE, NAS_FILES);
        matcher.addURI(SmartDeviceContract.AUTHORITY, SmartDeviceContract.ImageContract.TABLE, IMAGES);
        matcher.addURI(SmartDeviceContract.AUTHORITY, SmartDeviceContract.CollectionImageContract.TABLE,
                COLLECTION_IMAGES);
        matcher.addURI(SmartDeviceContract.AUTHORITY, DeviceContract.TransferTaskTable.TABLE, PUSH_TRANSFERS);
        matcher.addURI(SmartDeviceContract.AUTHORITY, DeviceContract.BoundDeviceTable.TABLE, PUSH_DEVICES);
        return matcher;
    }

    /**
     * The database of the signed-in account, reopened when another account signs in; null while
     * nobody is signed in.
     */
    @Override
    public BaseDatabaseHelper getDatabaseHelper() {
        // Both a uid and a bduss must be present; if either is empty the result is null, which
        // getDatabase passes on, so callers get null or -1 instead of an exception.
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
            return null;
        }
        synchronized (sLock) {
            // For example, with a helper opened for uid "a" and the account now "b", a's helper is
            // closed and a new one opens "bsmart_device.db".
            if (mDatabaseHelper == null || !uid.equals(mDatabaseUid)) {
                if (mDatabaseHelper != null) {
                    mDatabaseHelper.close();
                }
                mDatabaseHelper = new SmartDeviceDatabaseHelper(getContext(), uid);
                mDatabaseUid = uid;
            }
            return mDatabaseHelper;
        }
    }

    private SQLiteDatabase getDatabase(Uri uri) {
        // The bduss check runs before the helper is fetched, so a uri built for an account that
        // has since signed out or switched yields null without opening or creating any database
        // file.
        if (!isBdussValid(SmartDeviceContract.getBdussParam(uri))) {
            return null;
        }
        BaseDatabaseHelper helper = getDatabaseHelper();
        return helper == null ? null : helper.getWritableDatabase();
    }

    @Override
    protected Uri insert2(Uri uri, ContentValues values) {
        SQLiteDatabase db = getDatabase(uri);
        if (db == null) {
            return null;
        }
        // SQLiteDatabase.insert returns -1 on failure; the hook fires only for a positive row id,
        // and the caller's uri is returned rather than one carrying the new id.
        long id = db.insert(getTable(uri), null, values);
        if (id > 0) {
            onInserted(uri, values);
        }
        return uri;
    }

    @Override
    protected int update2(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = getDatabase(uri);
        if (db == null) {
            // -1 marks a refused request (no account or wrong bduss), as distinct from 0 rows
            // updated.
            return -1;
        }
        int count = new TableBuilder().forTable(getTable(uri)).where(where, whereArgs).update(db, values);
        // onUpdated is called even when count is 0.
        onUpdated(uri, values);
        return count;
    }

    @Override
    protected int delete2(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = getDatabase(uri);
        if (db == null) {
            return -1;
        }
        int count = new TableBuilder().forTable(getTable(uri)).where(where, whereArgs).delete(db);
        onDeleted(uri);
        return count;
    }

    @Override
    protected Cursor query2(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = getDatabase(uri);
        if (db == null) {
            return null;
        }
        Cursor cursor = new TableBuilder().forTable(getTable(uri)).where(selection, selectionArgs)
                .query(db, projection, sortOrder);
        if (cursor != null && getContext() != null) {
            // Lets observers of this uri reload the cursor when a change is notified for it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    protected void checkBatchPermission(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        // A null database or a mismatched bduss refuses the batch. Ending an open transaction
        // without setTransactionSuccessful rolls it back, so no operation of the batch is
        // committed.
        if (db == null || !isBdussValid(SmartDeviceContract.getBdussParam(uri))) {
            Logger2.d(TAG, "batch refused: user is logout");
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            throw new OperationApplicationException("user is logout");
        }
    }

    private boolean isBdussValid(String bduss) {
        // An empty or missing uri parameter is refused even if the account's own bduss were also
        // empty.
        return !TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss());
    }

    private String getTable(Uri uri) {
        // Each match code maps back to the table name it was registered with in buildUriMatcher.
        switch (mUriMatcher.match(uri)) {
            case DEVICES:
                return SmartDeviceContract.Devices.TABLE;
            case PLAYLIST:
                return SmartDeviceContract.PlaylistContract.TABLE;
            case AUDIOS:
                return SmartDeviceContract.Audios.TABLE;
            case NAS_FILES:
                return SmartDeviceContract.NasFiles.TABLE;
            case IMAGES:
                return SmartDeviceContract.ImageContract.TABLE;
            case COLLECTION_IMAGES:
                return SmartDeviceContract.CollectionImageContract.TABLE;
            case PUSH_TRANSFERS:
                return DeviceContract.TransferTaskTable.TABLE;
            case PUSH_DEVICES:
                return DeviceContract.BoundDeviceTable.TABLE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
}
