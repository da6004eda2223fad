/*
 * Writes server file records into one account's content provider table, sending each method's
 * writes together in a single applyBatch call. A folder listing replaces the folder's children:
 * stored children whose path the server did not return are removed with everything below them,
 * then every listed file is inserted, and collection marks already in the folder are carried over.
 * Exact path lookups match case-insensitively, and descendants are found by an escaped LIKE
 * prefix. The small reads (fid, path, counts) open a cursor and close it in a finally block.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes what the server said about files into one account's local file table.
 */
final class CloudFileStore {

    private final Context mContext;

    /**
     * Every URI is built from this, so a store touches only one account's rows.
     */
    private final String mBduss;

    CloudFileStore(Context context, String bduss) {
        mContext = context;
        mBduss = bduss;
    }

    Uri filesUri() {
        return CloudFileContract.CloudFileUris2.buildFilesUri(mBduss);
    }

    /**
     * The folder a path lies in: "/a/b" gives "/a", "/a" gives "/".
     */
    static String parentOf(String path) {
        // A top-level path (slash at index 0) and a path with no slash (index -1) both give "/";
        // for example, "abc" gives "/".
        int index = path.lastIndexOf('/');
        return index <= 0 ? "/" : path.substring(0, index);
    }

    static String nameOf(String path) {
        // A path with no slash is its own name, and a trailing slash gives "".
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    static ContentValues values(CloudFile file) {
        // These column names must match the table's; every insert of a CloudFile goes through
        // here.
        ContentValues values = new ContentValues();
        values.put("fid", file.id);
        values.put("isdir", file.isDir);
        values.put("file_size", file.size);
        values.put("server_ctime", file.serverCTime);
        values.put("server_mtime", file.serverMTime);
        values.put("client_ctime", file.localCTime);
        values.put("client_mtime", file.localMTime);
        values.put("server_path", file.path);
        // When the server leaves filename empty, the name is taken from the last segment of the
        // path.
        values.put("file_name", TextUtils.isEmpty(file.filename) ? nameOf(file.path) : file.filename);
        values.put("file_md5", file.md5);
        values.put("file_property", file.property);
        values.put("parent_path", parentOf(file.path));
        // Folders are always stored with category 6, whatever category the server sent.
        values.put("file_category", file.isDir() ? 6 : file.category);
        values.put("file_is_collection", file.isCollectionFile() ? 1 : 0);
        return values;
    }

    /**
     * Makes the folder's children exactly the listed files.
     */
    void replaceChildren(String dir, List<? extends CloudFile> files) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Set<String> listed = new HashSet<String>();
        // Read before anything changes, so a file that is marked collected now stays marked even
        // if the listing omits the mark.
        Set<Long> collected = collectedIds(dir);
        for (CloudFile file : files) {
            listed.add(file.path);
        }
        for (String path : childPaths(dir)) {
            // A stored child that is missing from the listing is removed together with everything
            // below it.
            if (!listed.contains(path)) {
                operations.addAll(removeOperations(path));
            }
        }
        for (CloudFile file : files) {
            file.setIsCollectionFile(file.isCollectionFile() || collected.contains(file.id));
            // Every listed file is inserted, including files that are already stored.
            operations.add(ContentProviderOperation.newInsert(filesUri()).withValues(values(file)).build());
        }
        apply(operations);
    }

    /**
     * Makes the folder's children exactly these rows (of the files the server listed in it).
     */
    void replaceChildRows(String dir, List<ContentValues> rows) throws Exception {
        // Works like replaceChildren but takes prebuilt rows, matched by their server_path value;
        // no collection marks are carried over.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Set<String> listed = new HashSet<String>();
        for (ContentValues row : rows) {
            listed.add(row.getAsString("server_path"));
        }
        for (String path : childPaths(dir)) {
            if (!listed.contains(path)) {
                operations.addAll(removeOperations(path));
            }
        }
        for (ContentValues row : rows) {
            operations.add(ContentProviderOperation.newInsert(filesUri()).withValues(row).build());
        }
        apply(operations);
    }

    /**
     * Writes the files (new or changed) into the table.
     */
    void insert(List<? extends CloudFile> files) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (CloudFile file : files) {
            operations.add(ContentProviderOperation.newInsert(filesUri()).withValues(values(file)).build());
        }
        apply(operations);
    }

    /**
     * The operations that delete a file and, for a folder, everything below it.
     */
    ArrayList<ContentProviderOperation> removeOperations(String path) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Removes the exact row, matching the path case-insensitively.
        operations.add(ContentProviderOperation.newDelete(filesUri())
                .withSelection("server_path=? COLLATE NOCASE", new String[]{path}).build());
        // Removes everything below the path. For example, "/a_b" gives the pattern "/a\_b/%",
        // which matches "/a_b/c" but not "/axb/c" or "/a_bc".
        operations.add(ContentProviderOperation.newDelete(filesUri())
                .withSelection("server_path LIKE ? ESCAPE '\\'", new String[]{escapeLike(path) + "/%"}).build());
        return operations;
    }

    void remove(List<String> paths) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (String path : paths) {
            operations.addAll(removeOperations(path));
        }
        apply(operations);
    }

    /**
     * A delete with no selection removes every row under this account's URI.
     */
    void clear() throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newDelete(filesUri()).build());
        apply(operations);
    }

    /**
     * Marks the files with these ids collected or not.
     */
    void setCollected(List<Long> ids, boolean collected) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (Long id : ids) {
            // One update per id; an id with no row changes nothing.
            operations.add(ContentProviderOperation.newUpdate(filesUri())
                    .withSelection("fid=?", new String[]{String.valueOf(id)})
                    .withValue("file_is_collection", collected ? 1 : 0).build());
        }
        apply(operations);
    }

    /**
     * Marks exactly these ids collected.
     */
    void replaceCollected(List<Long> ids) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Every mark is cleared first and the listed ids are set afterwards in the same batch, so
        // an id that is both cleared and listed ends up marked.
        operations.add(ContentProviderOperation.newUpdate(filesUri())
                .withSelection("file_is_collection=1", null).withValue("file_is_collection", 0).build());
        for (Long id : ids) {
            operations.add(ContentProviderOperation.newUpdate(filesUri())
                    .withSelection("fid=?", new String[]{String.valueOf(id)})
                    .withValue("file_is_collection", 1).build());
        }
        apply(operations);
    }

    void setProperty(List<Long> ids, int property) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (Long id : ids) {
            operations.add(ContentProviderOperation.newUpdate(filesUri())
                    .withSelection("fid=?", new String[]{String.valueOf(id)})
                    .withValue("file_property", property).build());
        }
        apply(operations);
    }

    /**
     * The server id of the file at a path; 0 when the table has none.
     */
    long fidOf(String path) {
        Cursor cursor = mContext.getContentResolver().query(filesUri(), new String[]{"fid"},
                "server_path=? COLLATE NOCASE", new String[]{path}, null);
        try {
            // If several rows match, the first one is used.
            return CursorUtils.moveToFirst(cursor) ? cursor.getLong(0) : 0;
        } finally {
            CursorUtils.safeClose(cursor);
        }
    }

    /**
     * The path of the file with this server id; null when the table has none.
     */
    String pathOf(long fid) {
        Cursor cursor = mContext.getContentResolver().query(filesUri(), new String[]{"server_path"},
                "fid=?", new String[]{String.valueOf(fid)}, null);
        try {
            return CursorUtils.moveToFirst(cursor) ? cursor.getString(0) : null;
        } finally {
            CursorUtils.safeClose(cursor);
        }
    }

    /**
     * How many folders the table holds.
     */
    int folderCount() {
        return count("isdir=1", null);
    }

    /**
     * How many folders a copy of these folders brings: each of them and every folder below it.
     */
    int folderCount(List<String> dirs) {
        int count = 0;
        for (String dir : dirs) {
            // The 1 counts the folder itself, then the folders below it are added. For example,
            // "/a" holding "/a/b" and "/a/b/c" gives 3. The folder is counted even when the table
            // does not hold it.
            count += 1 + count("isdir=1 AND server_path LIKE ? ESCAPE '\\'", new String[]{escapeLike(dir) + "/%"});
        }
        return count;
    }

    private int count(String selection, String[] args) {
        Cursor cursor = mContext.getContentResolver().query(filesUri(), new String[]{"COUNT(*)"}, selection,
                args, null);
        try {
            // A null or empty cursor counts as 0.
            return CursorUtils.moveToFirst(cursor) ? cursor.getInt(0) : 0;
        } finally {
            CursorUtils.safeClose(cursor);
        }
    }

    private List<String> childPaths(String dir) {
        List<String> paths = new ArrayList<String>();
        // Children come from the directory URI, so the provider decides which rows count as a
        // folder's children.
        Cursor cursor = mContext.getContentResolver().query(CloudFileContract.CloudFileUris2.buildDirectoryUri(dir,
                mBduss), new String[]{"server_path"}, null, null, null);
        try {
            if (CursorUtils.moveToFirst(cursor)) {
                do {
                    paths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.safeClose(cursor);
        }
        return paths;
    }

    private Set<Long> collectedIds(String dir) {
        Set<Long> ids = new HashSet<Long>();
        Cursor cursor = mContext.getContentResolver().query(CloudFileContract.CloudFileUris2.buildDirectoryUri(dir,
                mBduss), new String[]{"fid"}, "file_is_collection=1", null, null);
        try {
            if (CursorUtils.moveToFirst(cursor)) {
                do {
                    ids.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.safeClose(cursor);
        }
        return ids;
    }

    /**
     * A LIKE pattern matching the text itself: its %, _ and \ escaped with \.
     */
    static String escapeLike(String text) {
        // The backslash is escaped first so that the escapes added for % and _ are not escaped
        // again; for example, "50%_x" gives "50\%\_x".
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    void apply(ArrayList<ContentProviderOperation> operations) throws Exception {
        // An empty batch is never sent to the provider.
        if (!operations.isEmpty()) {
            mContext.getContentResolver().applyBatch(CloudFileContract.CONTENT_AUTHORITY, operations);
        }
    }
}
