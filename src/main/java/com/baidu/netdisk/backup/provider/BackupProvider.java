/*
 * Maps each uri through MATCHER to a table plus an optional kind filter, opens the database of the
 * account named by the uri's bduss parameter through the base class, and runs the operation there.
 * target() yields the table, a condition and its argument. where() and args() put that condition
 * and argument in front of the caller's selection, so every query, update and delete through a
 * kind uri is narrowed to that kind. When no database is given back, the result is null or 0; an
 * unknown uri throws IllegalArgumentException.
 */
package com.baidu.netdisk.backup.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.db.AccountContentProvider;

/**
 * Serves BackupContract's uris from the database of the account each uri names. The file uris of
 * a kind see only that kind's rows (and the conf uris only its backed-up ones); an insert through
 * them gets the kind.
 */
public class BackupProvider extends AccountContentProvider {

    private static final int TASKS = 1;
    private static final int PHOTO_FILES = 2;
    private static final int VIDEO_FILES = 3;
    private static final int AUDIO_FILES = 4;
    private static final int PHOTO_CONF = 5;
    private static final int VIDEO_CONF = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = BackupContract.CONTENT_AUTHORITY;
        MATCHER.addURI(authority, BackupContract.PATH_TASKS, TASKS);
        MATCHER.addURI(authority, BackupContract.PATH_PHOTO_FILES, PHOTO_FILES);
        MATCHER.addURI(authority, BackupContract.PATH_VIDEO_FILES, VIDEO_FILES);
        MATCHER.addURI(authority, BackupContract.PATH_AUDIO_FILES, AUDIO_FILES);
        MATCHER.addURI(authority, BackupContract.PATH_PHOTO_CONF, PHOTO_CONF);
        MATCHER.addURI(authority, BackupContract.PATH_VIDEO_CONF, VIDEO_CONF);
    }

    public BackupProvider() {
        super(BackupContract.PARAM_BDUSS, new Databases(BackupDatabase::new), BackupContract.BASE_CONTENT_URI);
    }

    /** The table, and the condition that limits a uri to its rows (null: none). */
    private static String[] target(Uri uri) {
        // Index 0 is the table, 1 the limiting condition with one ? placeholder, and 2 the value
        // for it. The two conf cases also fix state to FILE_STATE_SUCCESS inside the text, so they
        // still need a single argument.
        switch (MATCHER.match(uri)) {
            case TASKS:
                return new String[] {BackupDatabase.TABLE_TASKS, null, null};
            case PHOTO_FILES:
                return new String[] {BackupDatabase.TABLE_FILES, "kind=?", String.valueOf(BackupContract.KIND_PHOTO)};
            case VIDEO_FILES:
                return new String[] {BackupDatabase.TABLE_FILES, "kind=?", String.valueOf(BackupContract.KIND_VIDEO)};
            case AUDIO_FILES:
                return new String[] {BackupDatabase.TABLE_FILES, "kind=?", String.valueOf(BackupContract.KIND_AUDIO)};
            case PHOTO_CONF:
                return new String[] {BackupDatabase.TABLE_FILES, "kind=? AND state=" + BackupContract.FILE_STATE_SUCCESS,
                        String.valueOf(BackupContract.KIND_PHOTO)};
            case VIDEO_CONF:
                return new String[] {BackupDatabase.TABLE_FILES, "kind=? AND state=" + BackupContract.FILE_STATE_SUCCESS,
                        String.valueOf(BackupContract.KIND_VIDEO)};
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    /**
     * For example, the limit kind=? with the selection state=2 gives kind=? AND (state=2). The
     * parentheses keep an OR in the selection from widening past the limit.
     */
    private static String where(String limit, String selection) {
        if (limit == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? limit : limit + " AND (" + selection + ")";
    }

    /**
     * The limit's argument goes first because its ? comes first in the clause built by where().
     * For example, "2" and {"a"} give {"2", "a"}, and a null selectionArgs gives {"2"}.
     */
    private static String[] args(String limitArg, String[] selectionArgs) {
        if (limitArg == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = limitArg;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        String[] target = target(uri);
        Cursor cursor = db.query(target[0], projection, where(target[1], selection), args(target[2], selectionArgs),
                null, null, sortOrder);
        // Registers the cursor for change notifications on this exact uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        String[] target = target(uri);
        // The values are copied, so the caller's ContentValues is left as it was, and the kind
        // from the uri replaces any kind the caller put in.
        ContentValues row = new ContentValues(values);
        // Task uris have no limit argument, so their rows are stored exactly as given. Conf uris
        // set the kind here but not the state.
        if (target[2] != null) {
            row.put(BackupContract.FilesColumns.KIND, Integer.parseInt(target[2]));
        }
        // db.insert gives -1 on failure, and that id is passed on to inserted() together with the
        // uri.
        return inserted(uri, db.insert(target[0], null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        String[] target = target(uri);
        // Update and delete use the same narrowed selection as query, so through a kind uri they
        // touch only that kind's rows.
        return changed(db.update(target[0], values, where(target[1], selection), args(target[2], selectionArgs)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        String[] target = target(uri);
        return changed(db.delete(target[0], where(target[1], selection), args(target[2], selectionArgs)));
    }
}
