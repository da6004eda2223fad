/*
 * Each call first resolves the uri's account database with database(), then maps the uri through
 * MATCHER in target() to a table plus a where clause and its arguments, and runs the SQL on them.
 * When there is no database, reads return null and writes return null or 0 without touching any
 * table. Writes call notifyChange() afterwards. applyBatch runs its operations inside one
 * transaction and sets the thread-local mInBatch flag, so the per-operation notifications are
 * swallowed and a single one is sent when the batch ends.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.db.AccountContentProvider;

import java.util.ArrayList;

/**
 * Serves {@link CloudFileContract}'s uris from the database of the account named by each uri's
 * bduss. Every change tells the observers of the whole authority, so every open file list reloads.
 */
public class CloudFileProvider extends AccountContentProvider {

    /**
     * Match codes for target(). Each path registered below gets its own code, and the switch there
     * must cover each one or the uri is rejected.
     */
    private static final int FILES = 1;
    private static final int DIRECTORY = 2;
    private static final int CATEGORY = 3;
    private static final int FILE = 4;
    private static final int FID = 5;
    private static final int SEARCH = 6;
    private static final int RECYCLE_BIN = 7;
    private static final int FAILED = 8;

    /**
     * NO_MATCH is what unregistered uris yield; that lands in target()'s default branch, which
     * throws IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = CloudFileContract.CONTENT_AUTHORITY;
        MATCHER.addURI(authority, CloudFileContract.PATH_FILES, FILES);
        MATCHER.addURI(authority, CloudFileContract.PATH_DIRECTORY, DIRECTORY);
        MATCHER.addURI(authority, CloudFileContract.PATH_CATEGORY, CATEGORY);
        MATCHER.addURI(authority, CloudFileContract.PATH_FILE, FILE);
        // The fid uri carries the id as one extra path segment, e.g. fid/12345, and target() reads
        // it back with getLastPathSegment().
        MATCHER.addURI(authority, CloudFileContract.PATH_FID + "/*", FID);
        MATCHER.addURI(authority, CloudFileContract.PATH_SEARCH, SEARCH);
        MATCHER.addURI(authority, CloudFileContract.PATH_RECYCLE_BIN, RECYCLE_BIN);
        MATCHER.addURI(authority, CloudFileContract.PATH_FAILED, FAILED);
    }

    /** Folders first, then by name. */
    static final String DEFAULT_SORT_ORDER = "isdir DESC, file_name COLLATE NOCASE ASC";

    /**
     * Static, so every provider instance shares one set of per-account databases built through
     * CloudFileDatabase's constructor, and one lock in database().
     */
    private static final Databases DATABASES = new Databases(CloudFileDatabase::new);

    /**
     * Kept per thread, so only the thread running applyBatch has its notifications held back;
     * writes from other threads during a batch still notify at once.
     */
    private final ThreadLocal<Boolean> mInBatch = new ThreadLocal<Boolean>();

    public CloudFileProvider() {
        super(CloudFileContract.PARAM_BDUSS, DATABASES, CloudFileContract.BASE_CONTENT_URI);
    }

    /**
     * The database of the account; a uri without bduss (the fid uri) means the account signed in.
     */
    @Override
    protected SQLiteDatabase database(Uri uri) {
        // Null when the uri has no bduss parameter, as with the one-argument fid uri.
        String bduss = uri.getQueryParameter(CloudFileContract.PARAM_BDUSS);
        synchronized (DATABASES) {
            // Both a null and an empty bduss fall back to the signed-in account.
            if (TextUtils.isEmpty(bduss)) {
                bduss = AccountUtils.getInstance().getBduss();
            }
            if (TextUtils.isEmpty(bduss)) {
                // No account at all: every caller below treats a null database as nothing to read
                // or write.
                return null;
            }
            return mDatabases.get(getContext(), bduss);
        }
    }

    private static Target target(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target();
        String where = null;
        ArrayList<String> args = new ArrayList<String>();
        switch (MATCHER.match(uri)) {
            case FILES:
                target.table = CloudFileContract.Files.TABLE;
                break;
            case DIRECTORY:
                target.table = CloudFileContract.Files.TABLE;
                where = "parent_path=? COLLATE NOCASE";
                // Trailing slashes are stripped and the match ignores case, so path=/Photos/ lists
                // the rows whose parent_path is /photos.
                args.add(normalize(uri.getQueryParameter(CloudFileContract.PARAM_PATH)));
                target.defaultOrder = DEFAULT_SORT_ORDER;
                break;
            case CATEGORY:
                target.table = CloudFileContract.Files.TABLE;
                where = "file_category=? AND isdir=0";
                // The category comes from the uri's query parameter as text, e.g. category=3 for
                // images.
                args.add(uri.getQueryParameter(CloudFileContract.PARAM_CATEGORY));
                target.defaultOrder = DEFAULT_SORT_ORDER;
                break;
            case FILE:
                target.table = CloudFileContract.Files.TABLE;
                where = "server_path=? COLLATE NOCASE";
                // Normalised the same way as the folder case, so the single-file lookup matches
                // with or without a trailing slash.
                args.add(normalize(uri.getQueryParameter(CloudFileContract.PARAM_PATH)));
                break;
            case FID:
                target.table = CloudFileContract.Files.TABLE;
                where = "fid=?";
                args.add(uri.getLastPathSegment());
                break;
            case SEARCH:
                target.table = CloudFileContract.Search.TABLE;
                target.defaultOrder = DEFAULT_SORT_ORDER;
                String category = uri.getQueryParameter(CloudFileContract.PARAM_CATEGORY);
                // Without a category parameter every stored search result matches; the audio and
                // video uris narrow the results to one category.
                if (category != null) {
                    where = "file_category=?";
                    args.add(category);
                }
                break;
            case RECYCLE_BIN:
                target.table = CloudFileContract.RecycleBin.TABLE;
                break;
            case FAILED:
                target.table = CloudFileContract.FailedFiles.TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // The uri's own condition and arguments are handed to Target.select together with the
        // caller's selection and arguments.
        return target.select(where, args, selection, selectionArgs);
    }

    /**
     * "/a/b/" and "/a/b" are the same folder; "/" stays "/".
     */
    static String normalize(String path) {
        if (path == null) {
            return null;
        }
        // A length above 1 keeps a lone slash: "//" becomes "/" and "/a/b//" becomes "/a/b".
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database(uri);
        // Without a database the caller gets a null cursor rather than an exception.
        return db == null ? null : rows(db, target(uri, selection, selectionArgs), projection, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        // Only the table is used here; a uri's conditions, such as a folder path, neither restrict
        // nor fill in the inserted values.
        Target target = target(uri, null, null);
        long id = db.insert(target.table, null, values);
        // Observers are told even when the insert failed and returned -1.
        notifyChange();
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        Target target = target(uri, null, null);
        int count = 0;
        // All rows go in one transaction. A row whose insert returns -1 is skipped and not
        // counted, so 5 values with 1 refused give 4. An exception instead rolls every row back
        // and skips the notification.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(target.table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        Target target = target(uri, selection, selectionArgs);
        // target.selection and target.selectionArgs are what Target.select built from the uri's
        // condition and the caller's.
        int count = db.update(target.table, values, target.selection, target.selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        Target target = target(uri, selection, selectionArgs);
        // A delete through a search uri with a category goes through that uri's category
        // condition; the plain search uri with no selection is how CloudFileDbHelper clears the
        // results.
        int count = db.delete(target.table, target.selection, target.selectionArgs);
        notifyChange();
        return count;
    }

    /**
     * All operations of a batch go to the database of its first uri, in one transaction; observers
     * hear of it once, after the commit.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // An empty batch does nothing and sends no notification.
        if (operations.isEmpty()) {
            return new ContentProviderResult[0];
        }
        SQLiteDatabase db = database(operations.get(0).getUri());
        if (db == null) {
            return new ContentProviderResult[0];
        }
        // Set before the transaction, so that each insert, update or delete that super.applyBatch
        // routes back into this provider skips its own notifyChange.
        mInBatch.set(Boolean.TRUE);
        db.beginTransaction();
        try {
            // The operations run on this thread, so their writes to this database join the open
            // transaction. If one throws, endTransaction without setTransactionSuccessful rolls
            // all of them back.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            // Cleared before notifying so that the single notification below goes out; it is sent
            // whether the batch committed or rolled back.
            mInBatch.set(Boolean.FALSE);
            notifyChange();
        }
    }

    @Override
    protected void notifyChange() {
        // An unset flag and FALSE both let the notification through; only TRUE, set during
        // applyBatch on this thread, holds it back.
        if (!Boolean.TRUE.equals(mInBatch.get())) {
            super.notifyChange();
        }
    }
}
