/*
 * Serves the account's WeChat backup tables through a content provider: the bduss parameter of
 * each uri picks the account's database, and its path picks the table. Queries on the files path
 * read a joined view, but inserts, updates and deletes on that path write the wechatlocalfile
 * table directly, so a state is changed through the status path. When no database comes back for a
 * uri, query and insert return null and update and delete return 0.
 */
package com.baidu.netdisk.wechatbackup.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.kernel.architecture.db.AccountContentProvider;

/**
 * Serves WechatBackupContract's uris from the WeChat backup database of the account each uri
 * names: the files (wechatlocalfile) with their state (bakupstatus, 0 when none), and the states.
 */
public class WechatBackupProvider extends AccountContentProvider {

    /**
     * Match codes for the two paths; the matcher compares the path only, so the bduss query
     * parameter plays no part in matching.
     */
    private static final int FILES = 1;
    private static final int STATUS = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(WechatBackupContract.CONTENT_AUTHORITY, WechatBackupContract.PATH_FILES, FILES);
        MATCHER.addURI(WechatBackupContract.CONTENT_AUTHORITY, WechatBackupContract.PATH_STATUS, STATUS);
    }

    /** The state is cast to an integer so that a selection's text arguments (status IN (?,...)) match it. */
    private static final String FILES_WITH_STATUS = "(SELECT l._id AS _id, l.file_name AS file_name, l.path AS path,"
            + " l.file_category AS file_category, l.show_category AS show_category, l.md5 AS md5,"
            + " l.file_size AS file_size, l.video_duration AS video_duration, l.file_mtime AS file_mtime,"
            + " l.show_time AS show_time, CAST(IFNULL(s.status, 0) AS INTEGER) AS status"
            + " FROM wechatlocalfile l LEFT JOIN bakupstatus s ON l.md5 = s.md5)";

    public WechatBackupProvider() {
        // Each account's database name starts with the hex of its bduss's hash code plus "_": a
        // hash code of 255 gives "ff_", and a negative one gives eight hex digits.
        super(WechatBackupContract.PARAM_BDUSS, new Databases(
                (context, bduss) -> new WechatBackupDatabase(context, Integer.toHexString(bduss.hashCode()) + "_")),
                WechatBackupContract.WechatBackupUriBuilder.uri);
    }

    /**
     * Maps a uri to the table that writes go to; an unmatched path throws instead of touching any
     * table.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case FILES:
                return "wechatlocalfile";
            case STATUS:
                return "bakupstatus";
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        // Reads on the files path go through the joined subquery, so each file comes with its
        // status column.
        String table = MATCHER.match(uri) == FILES ? FILES_WITH_STATUS : table(uri);
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the requested uri, so a change notified on it lets loaders reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        return inserted(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        return changed(db.update(table(uri), values, selection, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        return changed(db.delete(table(uri), selection, selectionArgs));
    }
}
