package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and resets one account's local cloud file rows through {@link CloudFileProvider}.
 */
public class CloudFileDbHelper {

    /** The state of a row whose server delete is still running. */
    private static final int STATE_DELETING = 1;

    private final String mBduss;

    public CloudFileDbHelper(String bduss) {
        mBduss = bduss;
    }

    public String getBduss() {
        return mBduss;
    }

    /**
     * Whether a row's state says the file is being deleted (shown greyed, not opened).
     */
    public static boolean isDeleting(int state) {
        return state == STATE_DELETING;
    }

    /**
     * The file with this server id, or null when the local table has none.
     */
    public CloudFile getFileById(Context context, String fid) {
        return readOne(context.getContentResolver().query(CloudFileContract.CloudFileUris2.buildFilesUri(mBduss),
                CloudFileContract.Query.PROJECTION, "fid=?", new String[]{fid}, null));
    }

    public CloudFile getCloudFile(Context context, String fid) {
        return getFileById(context, fid);
    }

    public CloudFile queryCloudFile(Context context, String fid) {
        return getFileById(context, fid);
    }

    public CloudFile queryFileByFsid(Context context, String fsid) {
        return getFileById(context, fsid);
    }

    /**
     * The file at this path, or null when the local table has none.
     */
    public CloudFile getFileByPath(Context context, String path) {
        return readOne(queryByPath(context, path));
    }

    /**
     * The row of the file at this path (the caller closes the cursor).
     */
    public Cursor queryByPath(Context context, String path) {
        return context.getContentResolver().query(CloudFileContract.CloudFileUris2.buildFileUri(path, mBduss),
                CloudFileContract.Query.PROJECTION, null, null, null);
    }

    /**
     * Clears the stored search results, so the next search starts from an empty list.
     */
    public void resetData(Context context) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation
                .newDelete(CloudFileContract.CloudFileSearchUriBuilder.buildSearchUri(mBduss)).build());
        context.getContentResolver().applyBatch(CloudFileContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * Makes this account's search store ready for a new search: the results of the last one go.
     */
    public void saveTo(Context context) {
        context.getContentResolver().delete(CloudFileContract.CloudFileSearchUriBuilder.buildSearchUri(mBduss),
                null, null);
    }

    /**
     * How many folders the account's local table holds.
     */
    public int getLocalCount() {
        return count(BaseApplication.getContext(), "isdir=1", null);
    }

    /**
     * How many folders a copy of these folders brings: each of them and every folder below it.
     */
    public int copyDirectories(Context context, List<String> dirPaths) {
        int count = 0;
        for (String dir : dirPaths) {
            String pattern = dir.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%";
            count += 1 + count(context, "isdir=1 AND server_path LIKE ? ESCAPE '\\'", new String[]{pattern});
        }
        return count;
    }

    private int count(Context context, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(CloudFileContract.CloudFileUris2.buildFilesUri(mBduss),
                new String[]{"COUNT(*)"}, selection, args, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static CloudFile readOne(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? CloudFile.FACTORY.createFormCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
