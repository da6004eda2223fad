/*
 * Keeps the per-file backup records of one account at a files URI chosen by the caller, for
 * subclasses that each handle one kind of media. save and mark write a row, and mark leaves the
 * remote path null; both take size and modification time from the local file as it is at that
 * moment. updateBackupPath rewrites recorded paths after a local move. getBackedUpPaths and
 * getBackupConfs read rows back, the latter from a URI passed on each call. Besides the bduss and
 * the URI, no state is held.
 */
package com.baidu.netdisk.backup.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.provider.BackupContract.FilesColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The backed-up files of one kind of one account: what the photo, video and audio provider
 * helpers share.
 */
public class MediaBackupRecords {

    protected final String mBduss;

    private final Uri mFilesUri;

    public MediaBackupRecords(String bduss, Uri filesUri) {
        mBduss = bduss;
        mFilesUri = filesUri;
    }

    private ContentResolver resolver() {
        return BaseApplication.getContext().getContentResolver();
    }

    /** Records a file as backed up (an earlier record of it is replaced). */
    protected void save(String localPath, String remotePath, int state, boolean compressed) {
        // If the file is gone, File.length() and lastModified() return 0, so the row records size
        // 0 and time 0.
        File file = new File(localPath);
        ContentValues values = new ContentValues();
        values.put(FilesColumns.LOCAL_PATH, localPath);
        values.put(FilesColumns.REMOTE_PATH, remotePath);
        values.put(FilesColumns.STATE, state);
        values.put(FilesColumns.COMPRESSED, compressed ? 1 : 0);
        values.put(FilesColumns.SIZE, file.length());
        values.put(FilesColumns.LMTIME, file.lastModified());
        values.put(FilesColumns.CTIME, System.currentTimeMillis());
        resolver().insert(mFilesUri, values);
    }

    protected void mark(String localPath, int state, boolean compressed) {
        // Same insert as save, with REMOTE_PATH left null.
        save(localPath, null, state, compressed);
    }

    /** Moves the records under oldPath (a file or a folder) to newPath; whether any changed. */
    public boolean updateBackupPath(Context context, String oldPath, String newPath) {
        ContentResolver resolver = context.getContentResolver();
        // Matches the path itself or anything below it. The LIKE pattern is oldPath with \, % and
        // _ escaped, followed by "/%". Backslashes are escaped first so the escapes added for %
        // and _ are not doubled. Without the escaping, moving /sdcard/my_dir would also match
        // /sdcard/myXdir/a.jpg. The trailing slash keeps /sdcard/DCIM2/a.jpg out when /sdcard/DCIM
        // is moved.
        Cursor cursor = resolver.query(mFilesUri, new String[] {FilesColumns._ID, FilesColumns.LOCAL_PATH},
                FilesColumns.LOCAL_PATH + "=? OR " + FilesColumns.LOCAL_PATH + " LIKE ? ESCAPE '\\'",
                new String[] {oldPath, oldPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%"},
                null);
        // Without a cursor, nothing can be reported as changed.
        if (cursor == null) {
            return false;
        }
        int changed = 0;
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Keeps the part after oldPath. Moving /sdcard/DCIM to /sdcard/Photos turns
                // /sdcard/DCIM/trip/a.jpg into /sdcard/Photos/trip/a.jpg, and turns the folder's
                // own row into /sdcard/Photos.
                values.put(FilesColumns.LOCAL_PATH, newPath + cursor.getString(1).substring(oldPath.length()));
                // Rows are updated one at a time by _ID. changed sums the row counts the provider
                // reports.
                changed += resolver.update(mFilesUri, values, FilesColumns._ID + "=?",
                        new String[] {String.valueOf(cursor.getLong(0))});
            }
        } finally {
            cursor.close();
        }
        return changed > 0;
    }

    /** The local paths recorded as backed up. */
    public Set<String> getBackedUpPaths() {
        Set<String> paths = new HashSet<String>();
        // Only rows in the FILE_STATE_SUCCESS state count. The set drops duplicate paths, and a
        // null cursor gives an empty set.
        Cursor cursor = resolver().query(mFilesUri, new String[] {FilesColumns.LOCAL_PATH},
                FilesColumns.STATE + "=?", new String[] {String.valueOf(BackupContract.FILE_STATE_SUCCESS)}, null);
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /** The backed-up files as records of the server's backup configuration. */
    public List<HashMap<String, Object>> getBackupConfs(Uri confUri) {
        List<HashMap<String, Object>> confs = new ArrayList<HashMap<String, Object>>();
        // Reads confUri, not this object's files URI, in ascending _ID order. A null cursor gives
        // an empty list.
        Cursor cursor = resolver().query(confUri, new String[] {FilesColumns.LOCAL_PATH, FilesColumns.REMOTE_PATH,
                FilesColumns.SIZE, FilesColumns.LMTIME}, null, null, FilesColumns._ID);
        if (cursor == null) {
            return confs;
        }
        try {
            while (cursor.moveToNext()) {
                HashMap<String, Object> conf = new HashMap<String, Object>();
                // Keys are the lowercase names the configuration records use; size and lmtime are
                // stored as boxed Long values.
                conf.put("local_path", cursor.getString(0));
                conf.put("remote_path", cursor.getString(1));
                conf.put("size", cursor.getLong(2));
                conf.put("lmtime", cursor.getLong(3));
                confs.add(conf);
            }
        } finally {
            cursor.close();
        }
        return confs;
    }
}
