package com.baidu.netdisk.secondpwd.safebox.storage;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

import java.util.ArrayList;

/**
 * Reads and clears one account's safe box rows (see SafeBoxContract).
 */
public class SafeBoxProviderHelper {

    private final String mBduss;

    public SafeBoxProviderHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * Clears the results of the last safe box search, before a new one.
     */
    public void resetData(Context context) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation
                .newDelete(SafeBoxContract.SafeBoxSearchUriBuilder.buildSearchUri(mBduss)).build());
        context.getContentResolver().applyBatch(CloudFileContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * @return how many files and folders the safe box folder at path holds locally
     */
    public int getFileCount(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                SafeBoxContract.SafeBoxUriBuilder.buildDirectoryUri(path, mBduss),
                new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
