/*
 * Hosts the novel module's SQLite database behind a content provider. Each call is matched against
 * the URIs NovelServiceProvider registered in onCreate, and the match code, content resolver, a
 * readable or writable database and the call's arguments go on to that provider, which holds the
 * per-table logic. OpenHelper builds the schema through NovelServiceDatabase or runs its
 * migrations one version at a time. applyBatch wraps a whole batch in one transaction and marks
 * the calling thread as inside it with a thread-local flag shared with the provider.
 */
package com.baidu.netdisk.bdreader.db;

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

import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.kernel.architecture.db.IOpenable;
import com.baidu.netdisk.kernel.architecture.db.Migration;

import java.util.ArrayList;

/**
 * The content provider of the novel module's database (authority BaseContract.packageName): the
 * tables come from NovelServiceDatabase (@RouterDBOpenable), the paths and SQL from
 * NovelServiceProvider (@RouterDBProvider), which this host hands each matched call to.
 */
public class NovelServiceContentProvider extends ContentProvider {

    /** novel_shelf_list and local_novel with sku_id and novel_thumb: the version after migration 42. */
    static final int DATABASE_VERSION = 43;

    private static final String DATABASE_NAME = "novel_service.db";

    /**
     * Empty until addUris fills it in onCreate; a URI it does not know matches as
     * UriMatcher.NO_MATCH (-1), and that code is still passed to the provider.
     */
    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Handed to NovelServiceProvider; it is TRUE only while applyBatch is running on this thread,
     * and null on threads that never ran a batch.
     */
    private final ThreadLocal<Boolean> mInTransaction = new ThreadLocal<Boolean>();

    private OpenHelper mOpenHelper;

    private NovelServiceProvider mProvider;

    /** Opens the module database, creating its tables or running its migrations. */
    private static final class OpenHelper extends SQLiteOpenHelper implements IOpenable {

        private final NovelServiceDatabase mDatabase;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mDatabase = new NovelServiceDatabase(context);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mDatabase.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs the migration registered for each version from oldVersion up to newVersion - 1.
            // For example, going from 41 to 43 runs getMigration(41) and then getMigration(42); a
            // version with no migration is skipped, not treated as an error.
            for (int version = oldVersion; version < newVersion; version++) {
                Migration migration = mDatabase.getMigration(version);
                if (migration != null) {
                    migration.migrate(db);
                }
            }
        }
    }

    @Override
    public boolean onCreate() {
        // The provider is built with the helper and the flag, so the helper comes first; the
        // matcher has no URIs until addUris returns.
        mOpenHelper = new OpenHelper(getContext());
        mProvider = new NovelServiceProvider(mOpenHelper, mInTransaction);
        mProvider.addUris(BaseContract.packageName, mMatcher);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mProvider.query(mMatcher.match(uri), getContext().getContentResolver(),
                mOpenHelper.getReadableDatabase(), uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mProvider.insert(mMatcher.match(uri), getContext().getContentResolver(),
                mOpenHelper.getWritableDatabase(), uri, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // An empty array returns 0 without opening the writable database or reaching the provider.
        if (values.length == 0) {
            return 0;
        }
        return mProvider.bulkInsert(mMatcher.match(uri), getContext().getContentResolver(),
                mOpenHelper.getWritableDatabase(), uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mProvider.delete(mMatcher.match(uri), getContext().getContentResolver(),
                mOpenHelper.getWritableDatabase(), uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mProvider.update(mMatcher.match(uri), getContext().getContentResolver(),
                mOpenHelper.getWritableDatabase(), uri, values, selection, selectionArgs);
    }

    /** The operations of a batch run in one transaction: all or none. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // super.applyBatch sends each operation through this provider's insert, update or delete
        // on the same thread, and those get the same database object from the helper, so they join
        // this transaction.
        db.beginTransaction();
        mInTransaction.set(Boolean.TRUE);
        try {
            // If any operation throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back every change in the batch.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            // The flag is reset in finally, on failure too, so later single calls on this thread
            // are not marked as batch calls.
            mInTransaction.set(Boolean.FALSE);
            db.endTransaction();
        }
    }
}
