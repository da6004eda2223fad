/*
 * Sends the ContentProvider entry points to the subclass's insert2, update2, delete2 and query2.
 * It wraps bulkInsert and applyBatch each in one database transaction. During that transaction a
 * thread-local flag silences the notifications the on* callbacks would send. After the transaction
 * ends, the provider notifies once: the given uri for bulkInsert, and each distinct operation uri
 * for applyBatch. Single calls get no transaction here; whether they notify depends on the
 * subclass calling the on* callbacks.
 */
package com.baidu.netdisk.kernel.architecture.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A provider over one {@link BaseDatabaseHelper}. Subclasses do the work in insert2, update2,
 * delete2 and query2 and notify observers from onInserted, onUpdated and onDeleted (by default: the
 * uri's observers). A batch runs in one transaction; while it runs, mSuppressNotify is true on its
 * thread and every changed uri is notified once after the commit.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * Being thread-local, the flag silences only the batch's own thread, not calls running on
     * other threads. initialValue makes get() non-null, so the unboxing in notifyChange2 cannot
     * fail.
     */
    protected final ThreadLocal<Boolean> mSuppressNotify = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
    };

    public abstract BaseDatabaseHelper getDatabaseHelper();

    protected abstract Uri insert2(Uri uri, ContentValues values);

    protected abstract int update2(Uri uri, ContentValues values, String where, String[] whereArgs);

    protected abstract int delete2(Uri uri, String where, String[] whereArgs);

    protected abstract Cursor query2(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder);

    public void onInserted(Uri uri, ContentValues values) {
        notifyChange2(uri);
    }

    public void onUpdated(Uri uri, ContentValues values) {
        notifyChange2(uri);
    }

    public void onDeleted(Uri uri) {
        notifyChange2(uri);
    }

    /** Tells the uri's observers of a change, except inside a batch (told after it commits). */
    private void notifyChange2(Uri uri) {
        // Subclasses that call onInserted and the like from inside insert2 hit this check during a
        // batch, so the batch's row changes collapse into the notifications sent afterwards.
        if (mSuppressNotify.get()) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Runs before each operation of a batch; throws to abort the batch.
     */
    protected void checkBatchPermission(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
    }

    /**
     * Whether a batch may yield its transaction after an operation on this uri.
     */
    protected boolean isYieldAllowed(SQLiteDatabase db, Uri uri) {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insert2(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return update2(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delete2(uri, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query2(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        BaseDatabaseHelper helper = getDatabaseHelper();
        // Without a helper there is no database, so nothing is inserted and no observer is told.
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        mSuppressNotify.set(Boolean.TRUE);
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A null uri from insert2 counts as a failed row; the loop goes on and the rows
                // that succeeded are still committed.
                if (insert2(uri, value) != null) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // The flag is reset in finally so that an exception from insert2 does not leave this
            // thread's later notifications silenced.
            mSuppressNotify.set(Boolean.FALSE);
            // Ending without setTransactionSuccessful, as when insert2 throws, rolls back every
            // row of the bulk.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        // One notification covers the whole bulk; it is sent even when count is 0.
        onInserted(uri, null);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        BaseDatabaseHelper helper = getDatabaseHelper();
        if (helper == null) {
            return new ContentProviderResult[0];
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        LinkedHashSet<Uri> changed = new LinkedHashSet<Uri>();
        // Results line up with operations by index. apply receives the earlier results so an
        // operation can refer back to rows inserted before it.
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        mSuppressNotify.set(Boolean.TRUE);
        db.beginTransaction();
        try {
            for (int i = 0; i < operations.size(); i++) {
                ContentProviderOperation operation = operations.get(i);
                Uri uri = operation.getUri();
                checkBatchPermission(db, uri);
                // The first operation never yields. yieldIfContendedSafely commits and reopens the
                // transaction only when another thread is waiting, so work done before a yield
                // stays committed even if a later operation throws.
                if (i > 0 && operation.isYieldAllowed() && isYieldAllowed(db, uri)) {
                    db.yieldIfContendedSafely();
                }
                results[i] = operation.apply(this, results, i);
                // The set keeps the first-seen order and drops repeats, so ten operations on one
                // uri give one notification.
                changed.add(uri);
            }
            // setTransactionSuccessful throws when no transaction is open, so it is called only
            // while one still is.
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
            }
        } finally {
            mSuppressNotify.set(Boolean.FALSE);
            if (db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
        }
        // Notification happens only after the transaction has ended, and not at all if an
        // operation threw. Every changed uri goes through onUpdated, whatever the operation's
        // kind.
        for (Uri uri : changed) {
            onUpdated(uri, null);
        }
        return results;
    }
}
