/*
 * Keeps two content-provider tables in step: one row per recent record and one row per file of a
 * record, linked by the record id. insert first removes either everything or just the incoming
 * record ids, then bulk-inserts fresh rows. updateDeleted and delete work by record id, touching
 * the records table before the files table, while deleteFiles works by file id and deleteAll
 * clears both tables. Multi-id calls build a placeholder IN clause with inClause and pass the ids
 * as selection arguments.
 */
package com.baidu.netdisk.recent.provider;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes the recently used records that the server sent into the local tables (RecentContract).
 */
public class RecentFileProviderHelper {

    private static final String TAG = "RecentFileProviderHelper";

    /**
     * Stores the records with their files. A whole list (replaceAll) replaces what was stored; the
     * records of a diff replace only the stored records with the same ids.
     */
    public void insert(Context context, Collection<RecentFileGroupItem> records, boolean replaceAll) {
        // A null context or collection stores nothing and removes nothing.
        if (context == null || records == null) {
            return;
        }
        // Old rows go before the new ones are added, so a record sent again ends up stored once
        // rather than twice, with only the files it now carries.
        if (replaceAll) {
            deleteAll(context);
        } else {
            List<String> ids = new ArrayList<String>();
            for (RecentFileGroupItem record : records) {
                // Records without an id are skipped here and again below, so they are neither
                // removed nor stored.
                if (record != null && !TextUtils.isEmpty(record.recordId)) {
                    ids.add(record.recordId);
                }
            }
            // An empty id list makes delete return at once without touching the tables.
            delete(context, ids.toArray(new String[ids.size()]));
        }
        List<ContentValues> recordRows = new ArrayList<ContentValues>();
        List<ContentValues> fileRows = new ArrayList<ContentValues>();
        for (RecentFileGroupItem record : records) {
            if (record == null || TextUtils.isEmpty(record.recordId)) {
                continue;
            }
            // recordValues resets the deleted flag to 0, so a record that is sent again shows
            // again even if it had been flagged.
            recordRows.add(recordValues(record));
            if (record.files != null) {
                for (CloudFile file : record.files) {
                    if (file != null) {
                        // Each file row repeats its record's id, group id and operation time, so
                        // the files can be matched to their record.
                        fileRows.add(fileValues(record, file));
                    }
                }
            }
        }
        // Both bulk inserts run even with empty arrays, and the records go in before their files.
        context.getContentResolver().bulkInsert(RecentContract.RecentUris.buildUri(0),
                recordRows.toArray(new ContentValues[recordRows.size()]));
        context.getContentResolver().bulkInsert(RecentContract.RecentUris2.getFileUri(),
                fileRows.toArray(new ContentValues[fileRows.size()]));
        Logger2.d(TAG, "stored " + recordRows.size() + " records, " + fileRows.size() + " files");
    }

    /**
     * Sets or clears the deleted flag of the records with these ids and of their files.
     */
    public void updateDeleted(Context context, String[] recordIds, boolean deleted) {
        if (context == null || recordIds == null || recordIds.length == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(RecentContract.Records.DELETED, deleted ? 1 : 0);
        // For three ids the clause reads RECORD_ID IN (?,?,?), and the ids fill the placeholders
        // in order.
        String where = inClause(RecentContract.Records.RECORD_ID, recordIds.length);
        context.getContentResolver().update(RecentContract.RecentUris.buildUri(0), values, where, recordIds);
        ContentValues fileValues = new ContentValues();
        fileValues.put(RecentContract.Files.DELETED, deleted ? 1 : 0);
        context.getContentResolver().update(RecentContract.RecentUris2.getFileUri(), fileValues,
                inClause(RecentContract.Files.RECORD_ID, recordIds.length), recordIds);
    }

    /**
     * Removes the records with these ids and their files; false when something went wrong.
     */
    public boolean delete(Context context, String[] recordIds) {
        if (context == null || recordIds == null) {
            return false;
        }
        // An empty array counts as success with nothing to remove, and it skips building an IN
        // clause with no placeholders.
        if (recordIds.length == 0) {
            return true;
        }
        try {
            context.getContentResolver().delete(RecentContract.RecentUris.buildUri(0),
                    inClause(RecentContract.Records.RECORD_ID, recordIds.length), recordIds);
            context.getContentResolver().delete(RecentContract.RecentUris2.getFileUri(),
                    inClause(RecentContract.Files.RECORD_ID, recordIds.length), recordIds);
            return true;
        } catch (RuntimeException e) {
            Logger2.e(TAG, "delete failed", e);
            return false;
        }
    }

    /**
     * Removes the files with these file ids from the records (the files were deleted).
     */
    public void deleteFiles(Context context, String[] fsIds) {
        if (context == null || fsIds == null || fsIds.length == 0) {
            return;
        }
        // Matches on the file id column alone, so the file leaves every record that holds it.
        // Unlike delete, failures are not caught here.
        context.getContentResolver().delete(RecentContract.RecentUris2.getFileUri(),
                inClause(RecentContract.RecentUris2.FSID, fsIds.length), fsIds);
    }

    /**
     * Removes every record and file; false when something went wrong.
     */
    public boolean deleteAll(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A null selection removes all rows of each table.
            context.getContentResolver().delete(RecentContract.RecentUris.buildUri(0), null, null);
            context.getContentResolver().delete(RecentContract.RecentUris2.getFileUri(), null, null);
            return true;
        } catch (RuntimeException e) {
            Logger2.e(TAG, "delete all failed", e);
            return false;
        }
    }

    private static String inClause(String column, int count) {
        // A count of 0 yields column IN (), which is why every caller checks for an empty array
        // first.
        StringBuilder where = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        return where.append(')').toString();
    }

    private static ContentValues recordValues(RecentFileGroupItem record) {
        ContentValues values = new ContentValues();
        values.put(RecentContract.Records.RECORD_ID, record.recordId);
        values.put(RecentContract.Records.GROUP_ID, record.groupId);
        values.put(RecentContract.Records.GROUP_KEY, record.groupKey);
        values.put(RecentContract.Records.TYPE, record.type);
        values.put(RecentContract.Records.TITLE, record.title);
        values.put(RecentContract.Records.COUNT, record.count);
        values.put(RecentContract.Records.ACTION_TYPE, record.actionType);
        values.put(RecentContract.Records.EXTRA_INFO, record.extraInfo);
        values.put(RecentContract.Records.OP_TIME, record.opTime);
        values.put(RecentContract.Records.DELETED, 0);
        return values;
    }

    private static ContentValues fileValues(RecentFileGroupItem record, CloudFile file) {
        ContentValues values = new ContentValues();
        values.put(RecentContract.Files.RECORD_ID, record.recordId);
        values.put(RecentContract.Files.GROUP_ID, record.groupId);
        values.put(RecentContract.Files.OP_TIME, record.opTime);
        values.put("fid", file.id);
        values.put("isdir", file.isDir);
        values.put("file_size", file.size);
        values.put("server_ctime", file.serverCTime);
        values.put("server_mtime", file.serverMTime);
        values.put("client_ctime", file.localCTime);
        values.put("client_mtime", file.localMTime);
        values.put("server_path", file.path);
        values.put("file_name", file.filename);
        values.put("file_md5", file.md5);
        values.put("file_property", file.property);
        values.put("file_category", file.category);
        // parent_path is everything before the last slash: /a/b.mp4 gives /a, while /b.mp4 (slash
        // at index 0) and a path with no slash give /. A null path sets no parent_path.
        String path = file.path;
        if (path != null && path.lastIndexOf('/') > 0) {
            values.put("parent_path", path.substring(0, path.lastIndexOf('/')));
        } else if (path != null) {
            values.put("parent_path", "/");
        }
        return values;
    }
}
