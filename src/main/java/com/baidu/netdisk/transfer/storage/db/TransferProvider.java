/*
 * Maps each content uri to one of two tables and a built-in filter, then runs query, insert,
 * update or delete on the database picked by the uri's bduss parameter. target() turns a uri into
 * a Target carrying the table, the merged selection and arguments, and a default order. Every
 * operation looks up the database first and stops when there is none. Insert accepts only the
 * plain list uris and returns the new row's uri with the bduss kept on it. Update and delete
 * return their row counts through changed().
 */
package com.baidu.netdisk.transfer.storage.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.kernel.architecture.db.AccountContentProvider;

import java.util.ArrayList;

/**
 * Serves {@link TransferContract}'s uris from the database of the account named by each uri's
 * bduss. Every change tells the observers of the whole authority.
 */
public class TransferProvider extends AccountContentProvider {

    /**
     * Download codes run from 1 to 5 and upload codes from 11 to 15. target() relies on every
     * download code being below UPLOAD, and PREVIEW is the one download code above it.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_ID = 2;
    private static final int DOWNLOAD_PROCESSING = 3;
    private static final int DOWNLOAD_FINISHED = 4;
    private static final int DOWNLOAD_FAILED = 5;
    private static final int UPLOAD = 11;
    private static final int UPLOAD_ID = 12;
    private static final int UPLOAD_PROCESSING = 13;
    private static final int UPLOAD_FINISHED = 14;
    private static final int UPLOAD_FAILED = 15;
    private static final int PREVIEW = 21;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "/#" matches only a numeric segment, so the word paths "processing", "finished" and
        // "failed" never collide with a task id.
        String authority = TransferContract.CONTENT_AUTHORITY;
        MATCHER.addURI(authority, TransferContract.PATH_DOWNLOAD, DOWNLOAD);
        MATCHER.addURI(authority, TransferContract.PATH_DOWNLOAD + "/#", DOWNLOAD_ID);
        MATCHER.addURI(authority, TransferContract.PATH_DOWNLOAD + "/" + TransferContract.PATH_PROCESSING,
                DOWNLOAD_PROCESSING);
        MATCHER.addURI(authority, TransferContract.PATH_DOWNLOAD + "/" + TransferContract.PATH_FINISHED,
                DOWNLOAD_FINISHED);
        MATCHER.addURI(authority, TransferContract.PATH_DOWNLOAD + "/" + TransferContract.PATH_FAILED,
                DOWNLOAD_FAILED);
        MATCHER.addURI(authority, TransferContract.PATH_UPLOAD, UPLOAD);
        MATCHER.addURI(authority, TransferContract.PATH_UPLOAD + "/#", UPLOAD_ID);
        MATCHER.addURI(authority, TransferContract.PATH_UPLOAD + "/" + TransferContract.PATH_PROCESSING,
                UPLOAD_PROCESSING);
        MATCHER.addURI(authority, TransferContract.PATH_UPLOAD + "/" + TransferContract.PATH_FINISHED,
                UPLOAD_FINISHED);
        MATCHER.addURI(authority, TransferContract.PATH_UPLOAD + "/" + TransferContract.PATH_FAILED, UPLOAD_FAILED);
        MATCHER.addURI(authority, TransferContract.PATH_PREVIEW, PREVIEW);
    }

    /**
     * Waiting, running and paused tasks all count as processing, so a paused task stays in the
     * processing lists.
     */
    private static final String PROCESSING = "state IN (" + TransferContract.STATE_RUNNING + ","
            + TransferContract.STATE_PENDING + "," + TransferContract.STATE_PAUSE + ")";

    /**
     * Each account database is built through TransferDatabase's (context, bduss) constructor.
     */
    private static final Databases DATABASES = new Databases(TransferDatabase::new);

    public TransferProvider() {
        super(TransferContract.PARAM_BDUSS, DATABASES, TransferContract.BASE_CONTENT_URI);
    }

    private static Target target(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target();
        String where = null;
        ArrayList<String> args = new ArrayList<String>();
        // UriMatcher.NO_MATCH (-1) is below UPLOAD, so an unknown uri first picks the download
        // table and then fails in the default branch below.
        int match = MATCHER.match(uri);
        boolean download = match < UPLOAD || match == PREVIEW;
        target.table = download ? TransferContract.DownloadTasks.TABLE : TransferContract.UploadTasks.TABLE;
        switch (match) {
            case DOWNLOAD:
            case UPLOAD:
                break;
            case DOWNLOAD_ID:
            case UPLOAD_ID:
                where = "_id=?";
                args.add(uri.getLastPathSegment());
                break;
            case DOWNLOAD_PROCESSING:
            case UPLOAD_PROCESSING:
                where = PROCESSING + " AND is_preview=0";
                target.defaultOrder = "priority DESC, _id ASC";
                break;
            case DOWNLOAD_FINISHED:
            case UPLOAD_FINISHED:
                where = "state=" + TransferContract.STATE_FINISHED + " AND is_preview=0";
                // Only the exact value "true" flips the order. For example, ?newest_first=true
                // sorts by date DESC, _id DESC, while a missing value or "1" sorts by _id ASC.
                target.defaultOrder = "true".equals(uri.getQueryParameter(TransferContract.PARAM_NEWEST_FIRST))
                        ? "date DESC, _id DESC" : "_id ASC";
                break;
            case DOWNLOAD_FAILED:
            case UPLOAD_FAILED:
                where = "state=" + TransferContract.STATE_FAILED + " AND is_preview=0";
                break;
            case PREVIEW:
                where = "is_preview=1";
                target.defaultOrder = "_id DESC";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // The uri's own filter and arguments are handed over together with the caller's selection,
        // and Target.select produces the table, selection and arguments that query, update and
        // delete use.
        return target.select(where, args, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database(uri);
        // When no database is found, query returns null, insert returns null, and update and
        // delete return 0.
        return db == null ? null : rows(db, target(uri, selection, selectionArgs), projection, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        int match = MATCHER.match(uri);
        // Only the plain list uris accept inserts. An id, status or preview uri fails here even
        // though target() would resolve it.
        if (match != DOWNLOAD && match != UPLOAD) {
            throw new IllegalArgumentException("Insert into " + uri);
        }
        Target target = target(uri, null, null);
        // The caller's ContentValues object is changed in place: when it has no date, the current
        // time in milliseconds is added to it.
        if (!values.containsKey(TransferContract.Tasks.DATE)) {
            values.put(TransferContract.Tasks.DATE, System.currentTimeMillis());
        }
        long id = db.insert(target.table, null, values);
        notifyChange();
        // SQLiteDatabase.insert returns -1 on failure, so no row uri is built. Observers are still
        // notified on the line above.
        if (id < 0) {
            return null;
        }
        // The bduss is copied onto the returned uri so that later calls with it reach the same
        // account database.
        String bduss = uri.getQueryParameter(TransferContract.PARAM_BDUSS);
        return match == DOWNLOAD ? TransferContract.DownloadTasks.buildTaskUri(id, bduss)
                : TransferContract.UploadTasks.buildTaskUri(id, bduss);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        Target target = target(uri, selection, selectionArgs);
        return changed(db.update(target.table, values, target.selection, target.selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        Target target = target(uri, selection, selectionArgs);
        return changed(db.delete(target.table, target.selection, target.selectionArgs));
    }
}
